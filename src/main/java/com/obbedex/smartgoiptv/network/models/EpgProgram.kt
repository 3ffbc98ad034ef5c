package com.obbedex.smartgoiptv.network.models

/**
 * A guide entry as the player's channel panel shows it, copied from an [EpgProgramDetail].
 */
data class EpgProgram(
    val title: String,
    val description: String?,
    val startTime: String,
    val endTime: String
)
