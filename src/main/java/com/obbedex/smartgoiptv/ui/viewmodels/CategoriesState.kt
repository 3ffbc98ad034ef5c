/*
 * A sealed set of category-loading states, so a when over it covers every case without an else
 * branch.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.Category

/**
 * UI states for categories
 */
sealed class CategoriesState {
    object Loading : CategoriesState()
    data class Success(val categories: List<Category>) : CategoriesState()
    data class Error(val message: String) : CategoriesState()
}
