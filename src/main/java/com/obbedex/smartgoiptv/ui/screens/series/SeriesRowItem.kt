/*
 * Renders one card of a lazy row of trending series, using the item at the given index and
 * forwarding clicks with that item.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class SeriesRowItem(
    private val series: List<TrendingSeriesItem>,
    private val onSeriesClick: (TrendingSeriesItem) -> Unit
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The index must lie within the series list, or the lookup throws.
        val item = series[index]
        TrendingSeriesCard(
            series = item,
            onClick = remember(onSeriesClick, item) {
                { onSeriesClick(item) }
            }
        )
    }
}
