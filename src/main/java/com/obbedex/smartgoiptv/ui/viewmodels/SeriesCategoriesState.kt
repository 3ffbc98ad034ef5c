package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.Category

/**
 * Represents the UI state for series categories screen
 */
sealed class SeriesCategoriesState {
    /**
     * Shared singleton; carries no data while categories load.
     */
    object Loading : SeriesCategoriesState()
    data class Success(val categories: List<Category>) : SeriesCategoriesState()
    data class Error(val message: String) : SeriesCategoriesState()
}
