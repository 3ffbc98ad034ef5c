package com.obbedex.smartgoiptv.ui.screens.livetv

/**
 * Data class representing a program for the player
 */
internal data class PlayerProgram(
    val title: String,
    val startTime: String,
    val endTime: String
)
