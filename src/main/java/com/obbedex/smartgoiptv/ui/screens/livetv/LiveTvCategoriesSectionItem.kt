/*
 * Renders one cell of a lazy grid of live categories. The index picks the category from
 * displayCategories, and a click hands that whole category back to onCategoryClick.
 */
package com.obbedex.smartgoiptv.ui.screens.livetv

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class LiveTvCategoriesSectionItem(
    private val displayCategories: List<LiveCategory>,
    private val onCategoryClick: (LiveCategory) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        scope.run {
            // The index must lie within displayCategories, or this lookup throws
            // IndexOutOfBoundsException.
            val category = displayCategories[index]
            val onClick = remember(onCategoryClick, category) {
                { onCategoryClick(category) }
            }

            CategoryCard(
                category = category,
                onClick = onClick
            )
        }
    }
}
