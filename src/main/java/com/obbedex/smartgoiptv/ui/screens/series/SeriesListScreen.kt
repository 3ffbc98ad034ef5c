/*
 * Loads one list of series, picked by a saveable key, sorts it on the device and shows it under a
 * header column in a grid that pages. The key drives the load effect, the category name and the
 * paging guard. A tab click writes a numeric string into that key, so a screen opened from a "See
 * all" row leaves that row once a tab is picked. The two row states are turned into a
 * SeriesListState so that one sort path and one grid serve every key. The grid's scroll state
 * feeds both the header collapse fraction and the next-page trigger.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveValues
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.viewmodels.DiscoverySeriesState
import com.obbedex.smartgoiptv.ui.viewmodels.SeriesCategoriesState
import com.obbedex.smartgoiptv.ui.viewmodels.SeriesListState

/**
 * Series of one category: header, category tabs, sort chips (name / rating / year), then a grid
 * that asks for the next page near its end. [categoryId] is a category id, or "trending" /
 * "toprated" from the rows' "See all", which list that row's series.
 */
@Composable
fun SeriesListScreen(
    categoryId: String,
    onNavigateUp: () -> Unit,
    onSeriesSelected: (String) -> Unit,
    onNavigateToSearch: () -> Unit = {}
) {
    val strings = localStrings.current
    val viewModel = rememberSeriesViewModel()
    // A tab selection replaces the route's category.
    var selectedKey by rememberSaveable { mutableStateOf(categoryId) }
    // Null for "trending", "toprated" or any other key that is not a number; such a key goes to
    // loadSeries().
    val numericId = selectedKey.toIntOrNull()
    val sortOptions = listOf(strings.seriesSortName, strings.seriesSortRating, strings.seriesSortYear)
    // The sort is kept as its label, not as an index, and is turned back into an index at the
    // comparator choice.
    var selectedSort by rememberSaveable { mutableStateOf(strings.seriesSortName) }

    // The categories load once per entry, whatever the key, because the tabs and the category name
    // need them.
    LaunchedEffect(Unit) { viewModel.loadCategories() }
    // This runs again on each key change, and the row keys are tested before parsing: "12" calls
    // loadSeriesByCategory(12), and "abc" calls loadSeries().
    LaunchedEffect(selectedKey) {
        when {
            selectedKey == "trending" -> viewModel.loadTrendingSeries()
            selectedKey == "toprated" -> viewModel.loadTopRatedSeries()
            numericId != null -> viewModel.loadSeriesByCategory(numericId)
            else -> viewModel.loadSeries()
        }
    }

    // The rows' lists come from their own states; both end up as a SeriesListState here.
    val listState: SeriesListState = when (selectedKey) {
        "trending", "toprated" -> when (val d = if (selectedKey == "trending") viewModel.trendingSeriesState else viewModel.topRatedSeriesState) {
            is DiscoverySeriesState.Success -> SeriesListState.Success(d.series, null)
            is DiscoverySeriesState.Error -> SeriesListState.Error(d.message)
            else -> SeriesListState.Loading
        }
        else -> viewModel.seriesState
    }
    // Index 1 sorts by rating and 2 by year; 0, or -1 for a label not in the list, sorts by name.
    val comparator = when (sortOptions.indexOf(selectedSort)) {
        1 -> SeriesRatingDescendingComparator()
        2 -> SeriesYearDescendingComparator()
        else -> SeriesNameComparator()
    }
    // A new comparator object is built on every recomposition, so the key is its class: this keeps
    // the sorted list across recompositions while a sort change still re-sorts it. A state that is
    // not Success gives an empty list.
    val sortedSeries = remember(listState, comparator::class) {
        derivedStateOf { (listState as? SeriesListState.Success)?.series.orEmpty().sortedWith(comparator) }
    }
    // For a numeric key this is the first category with that id. The all-series label is used when
    // the categories are not loaded yet, when no category matches, or when the key is not a
    // number.
    val categoryName = when (selectedKey) {
        "trending" -> strings.seriesTrending
        "toprated" -> strings.seriesTopRated
        else -> (viewModel.categoriesState as? SeriesCategoriesState.Success)?.categories
            ?.firstOrNull { it.id == numericId }?.name ?: strings.seriesAllSeries
    }

    val gridState = rememberLazyGridState()
    // 0 at the top, 1 once the first row has scrolled 200 px away.
    val headerCollapseFraction = remember {
        // For example, the first row scrolled 100 px gives 0.5, and any first visible index above
        // 0 gives 1.
        derivedStateOf {
            if (gridState.firstVisibleItemIndex > 0) 1f
            else (gridState.firstVisibleItemScrollOffset / 200f).coerceIn(0f, 1f)
        }
    }
    // Paging: near the end of a category's list, ask for the next page.
    LaunchedEffect(gridState, numericId) {
        // The flow emits only when the last visible index changes, so standing still asks for
        // nothing.
        snapshotFlow { gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }
            .collect { last ->
                val total = gridState.layoutInfo.totalItemsCount
                // With 60 items, a last visible index of 56 or more asks for more. The spinner
                // cell counts in the total, and the row keys are never paged.
                if (total > 0 && last >= total - 4 && selectedKey != "trending" && selectedKey != "toprated") {
                    viewModel.loadMoreSeries(numericId)
                }
            }
    }

    val screenPadding = AdaptiveValues.ScreenPadding
    Column(Modifier.fillMaxSize().background(SmartGoThemeColors.colors.backgroundPrimary)) {
        LazyColumn(Modifier.fillMaxWidth()) {
            // Each item helper is called with this, so its content runs in the LazyItemScope.
            item { SeriesHeaderItem(categoryName, screenPadding, onNavigateUp, onNavigateToSearch, strings, headerCollapseFraction)(this) }
            // The tabs stay in view: only the grid below scrolls.
            item {
                // The id is stored as a string, so the load effect takes its numeric branch on the
                // next key change.
                SeriesCategoryTabsItem(viewModel.categoriesState, numericId, screenPadding, { selectedKey = it.toString() }, strings)(this)
            }
            item { SeriesSortChipsItem(screenPadding, sortOptions, selectedSort, { selectedSort = it }, headerCollapseFraction)(this) }
            // Retry follows the load effect's branches. For a category or for all series,
            // numericId (null for all) goes to retrySeries.
            if (listState is SeriesListState.Error) {
                item {
                    MobileCollapsingSeriesListErrorItem(listState, {
                        when {
                            selectedKey == "trending" -> viewModel.loadTrendingSeries()
                            selectedKey == "toprated" -> viewModel.loadTopRatedSeries()
                            else -> viewModel.retrySeries(numericId)
                        }
                    }, strings)
                }
            }
        }
        // Loading, Success and Error are separate states, so at most one of the spinner and the
        // grid is shown below the column.
        if (listState is SeriesListState.Loading) SeriesLoading()
        if (listState is SeriesListState.Success) {
            val gridItem = SeriesGridItemContent(onSeriesSelected, sortedSeries)
            LazyVerticalGrid(
                columns = GridCells.Fixed(if (DeviceConfig.isMobile()) 3 else 6),
                state = gridState,
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(screenPadding),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The count comes from the sorted list, the same list gridItem reads by index.
                items(sortedSeries.value.size) { index -> gridItem(this, index) }
                if (viewModel.isLoadingMore) {
                    // maxLineSpan makes the loading spinner take a whole row after the last cells.
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                    }
                }
            }
        }
    }
}
