/*
 * Renders the top-rated series row inside a lazy list from the view model's discovery state. Its
 * "see all" link navigates with a fixed list key. Tapping a card navigates with that series' id.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.ui.viewmodels.DiscoverySeriesState
import com.obbedex.smartgoiptv.ui.viewmodels.SeriesViewModel

internal class TopRatedRowContent(
    private val viewModel: SeriesViewModel,
    private val strings: AppStrings,
    private val onNavigateToSeriesList: (String) -> Unit,
    private val onNavigateToSeriesDetails: (String) -> Unit
) {
    @Composable
    fun LazyItemScope.Content() {
        // The cast throws unless the state is Success, so this content should only be composed
        // once top-rated loading has succeeded.
        val topRatedSeries = (viewModel.topRatedSeriesState as DiscoverySeriesState.Success).series

        // Each series is mapped to its UI form on every recomposition. The "see all" and card
        // callbacks are remembered against their navigation lambdas.
        SeriesRowSection(
            title = strings.seriesTopRated,
            seriesList = topRatedSeries.map { it.toUISeriesItem() },
            onSeeAllClick = remember(onNavigateToSeriesList) {
                { onNavigateToSeriesList("toprated") }
            },
            onSeriesClick = remember(onNavigateToSeriesDetails) {
                { series -> onNavigateToSeriesDetails(series.id) }
            }
        )
    }
}
