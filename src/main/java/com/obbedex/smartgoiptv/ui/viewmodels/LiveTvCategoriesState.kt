/*
 * Load state for live TV categories: still loading, the category list received, or an error
 * message.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.Category

sealed class LiveTvCategoriesState {
    object Loading : LiveTvCategoriesState()
    data class Success(val categories: List<Category>) : LiveTvCategoriesState()
    data class Error(val message: String) : LiveTvCategoriesState()
}
