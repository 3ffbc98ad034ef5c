package com.obbedex.smartgoiptv.ui.components

/**
 * Data class for quality information
 */
data class QualityInfo(
    val index: Int,
    val groupIndex: Int,
    val width: Int,
    val height: Int,
    val bitrate: Int,
    val label: String
)
