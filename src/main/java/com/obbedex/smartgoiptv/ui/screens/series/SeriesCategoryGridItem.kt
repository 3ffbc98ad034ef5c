/*
 * Renders one cell of a lazy grid of series categories by looking up the category at the given
 * index in the list it was built with.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class SeriesCategoryGridItem(
    private val displayCategories: List<SeriesCategory>,
    private val onCategoryClick: (SeriesCategory) -> Unit
) {
    @Composable
    fun LazyGridItemScope.Content(index: Int) {
        val category = displayCategories[index]
        // The click lambda is remembered per callback and category, so a recomposition with the
        // same pair reuses it.
        SeriesCategoryCard(
            category = category,
            onClick = remember(onCategoryClick, category) {
                { onCategoryClick(category) }
            }
        )
    }
}
