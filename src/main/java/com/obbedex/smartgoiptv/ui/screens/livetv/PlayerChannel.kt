package com.obbedex.smartgoiptv.ui.screens.livetv

/**
 * Data class representing a channel for the player
 */
private data class PlayerChannel(
    val id: String,
    val number: String,
    val name: String,
    val logoUrl: String,
    val quality: String,
    val currentProgram: PlayerProgram?
)
