package com.obbedex.smartgoiptv.ui.screens.livetv

/**
 * Times are plain strings and isLive is stored, never computed from them.
 */
internal data class EpgProgram(
    val title: String,
    val startTime: String,
    val endTime: String,
    val isLive: Boolean
)
