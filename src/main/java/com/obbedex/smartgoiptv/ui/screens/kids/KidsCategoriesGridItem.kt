/*
 * Renders one kids category card per grid index and passes the tapped category's id to the content
 * browser callback.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class KidsCategoriesGridItem(
    private val categories: List<KidsCategoryItem>,
    private val isMobile: Boolean,
    private val onNavigateToContentBrowser: (String) -> Unit
) {
    @Suppress("UNUSED_PARAMETER")
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // The index must lie within categories, which is fixed when this object is built.
        val category = categories[index]
        CategoryCard(
            category = category,
            isMobile = isMobile,
            onClick = { onNavigateToContentBrowser(category.id) }
        )
    }
}
