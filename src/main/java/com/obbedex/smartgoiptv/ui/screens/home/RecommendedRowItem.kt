/*
 * Adds a "Recommended For You" row after an itemSpacing gap, sending each tapped item's id to the
 * series details screen.
 */
package com.obbedex.smartgoiptv.ui.screens.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

internal class RecommendedRowItem(
    private val itemSpacing: Dp,
    private val recommendedSeries: List<HomeContentItem>,
    private val onNavigateToSeriesDetails: (String) -> Unit,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Spacer(modifier = Modifier.height(itemSpacing))
        // The title is passed as a fixed literal, and highlightMostWatched is off for this row.
        ContentRowSection("Recommended For You", recommendedSeries, { onNavigateToSeriesDetails(it.id) }, highlightMostWatched = false)
    }
}
