/*
 * Renders one category pill from the loaded list: it is highlighted when its id equals
 * selectedCategoryId, and a tap reports that id.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.obbedex.smartgoiptv.ui.viewmodels.CategoriesState

/** Category pill — taken from the loaded [CategoriesState]. */
internal class CategoryItem(
    private val catState: CategoriesState,
    private val selectedCategoryId: Int?,
    private val onCategorySelect: (Int?) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The cast throws unless catState is Success, so this item may only be emitted in that
        // state, with index inside categories.
        val category = (catState as CategoriesState.Success).categories[index]
        CategoryTab(
            name = category.name,
            isSelected = selectedCategoryId == category.id,
            onClick = { onCategorySelect(category.id) },
        )
    }
}
