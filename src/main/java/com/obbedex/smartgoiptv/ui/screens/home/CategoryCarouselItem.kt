/*
 * Renders the home category carousel in a lazy list item and turns a tapped category into one of
 * five navigation callbacks. invoke builds a handler that lowercases the category's
 * navigationType, matches it against fixed alias sets, and passes categories, handler and the
 * isTvLeanery flag to CategoryCarouselSection.
 */
package com.obbedex.smartgoiptv.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig

internal class CategoryCarouselItem(
    private val categories: List<HomeCategoryItem>,
    private val onNavigateToLiveTv: () -> Unit,
    private val onNavigateToMovies: () -> Unit,
    private val onNavigateToSeries: () -> Unit,
    private val onNavigateToKids: () -> Unit,
    private val onNavigateToDownloads: () -> Unit,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        val isTvLeanery = DeviceConfig.isTv()
        // Matching ignores case: "LiveTV" lowercases to "livetv" and opens live TV, while an
        // unmatched type such as "radio" reaches else and does nothing.
        val onCategoryClick = { category: HomeCategoryItem ->
            when (category.navigationType.lowercase()) {
                in setOf("live", "live_tv", "livetv") -> onNavigateToLiveTv()
                in setOf("movie", "movies", "films") -> onNavigateToMovies()
                in setOf("series", "tv_series", "tvseries") -> onNavigateToSeries()
                in setOf("kids", "kid", "children") -> onNavigateToKids()
                in setOf("download", "downloads") -> onNavigateToDownloads()
                else -> Unit
            }
        }
        CategoryCarouselSection(categories, onCategoryClick, isTvLeanery)
    }
}
