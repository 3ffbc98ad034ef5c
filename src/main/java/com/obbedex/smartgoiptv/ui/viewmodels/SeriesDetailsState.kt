package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.SeriesDetails

/**
 * Represents the UI state for series details screen
 */
sealed class SeriesDetailsState {
    object Loading : SeriesDetailsState()
    /**
     * Holds the details for one series once loaded.
     */
    data class Success(val series: SeriesDetails) : SeriesDetailsState()
    data class Error(val message: String) : SeriesDetailsState()
}
