/*
 * Holds the series list screen in one of three states: loading, a loaded page of series, or an
 * error message.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.Pagination
import com.obbedex.smartgoiptv.network.models.Series

/**
 * Represents the UI state for series list screen
 */
sealed class SeriesListState {
    object Loading : SeriesListState()
    /**
     * Pagination may be null, so a success can carry series without paging details.
     */
    data class Success(val series: List<Series>, val pagination: Pagination?) : SeriesListState()
    data class Error(val message: String) : SeriesListState()
}
