package com.obbedex.smartgoiptv.ui.screens.series

// --- Data Classes ---

data class TrendingSeriesItem(
    val id: String,
    val title: String,
    val year: String,
    val seasons: String,
    val imageUrl: String,
    val rating: Double,
    val isNew: Boolean = false,
    val isHot: Boolean = false
)
