/*
 * Builds the series landing screen as one scrolling adaptive list: an optional featured carousel,
 * a categories header, a refresh indicator, a fixed-height grid of category cards, and then the
 * recently watched, trending and top-rated rows. Each section reads its own state straight from
 * SeriesViewModel, and the optional sections are added only when that state is Success; the header
 * and the grid are always added. Category records are mapped into SeriesCategory UI models, and
 * that mapping is redone only when the category list changes. Taps leave through the two
 * navigation callbacks: category ids and "trending" go to the list screen, while series ids go to
 * the details screen.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveValues
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.FeaturedSeriesCarousel
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveContentLayout
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveGridCells
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyVerticalGrid
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSectionHeader
import com.obbedex.smartgoiptv.ui.theme.Spacing
import com.obbedex.smartgoiptv.ui.viewmodels.DiscoverySeriesState
import com.obbedex.smartgoiptv.ui.viewmodels.SeriesCategoriesState
import com.obbedex.smartgoiptv.ui.viewmodels.SeriesViewModel

@Composable
internal fun SeriesCategoriesContent(
    viewModel: SeriesViewModel,
    strings: AppStrings,
    onNavigateToSeriesList: (String) -> Unit,
    onNavigateToSeriesDetails: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The view model keeps the categories in categoriesState; this reads them from there.
    val categoriesState = viewModel.categoriesState
    // Any state other than Success gives an empty list, so the grid below gets zero rows and a
    // height of 0dp, because (0 + columns - 1) / columns is 0 and the negative gap count is
    // clamped to 0.
    val categories = (categoriesState as? SeriesCategoriesState.Success)?.categories.orEmpty()
    // Only the Loading state shows the refresh row; any other non-Success state shows no spinner
    // and no message, just an empty grid.
    val isLoading = categoriesState is SeriesCategoriesState.Loading

    // Map categories to UI models
    val uiCategories = remember(categories) {
        // Keyed on the categories list, so the mapping runs again only when that list changes; a
        // null seriesCount is shown as "0", and the id becomes a String because the navigation
        // callbacks take Strings.
        categories.map { category ->
            SeriesCategory(id = category.id.toString(), name = category.name, count = (category.seriesCount ?: 0).toString(), imageUrl = category.imageUrl)
        }
    }

    BoxWithConstraints(modifier = modifier.fillMaxSize()) {
        // The compact flag comes from the measured width of this box, not from the device type
        // used for the grid's column count further down.
        val isCompact = maxWidth <= AdaptiveValues.CompactWidth
        
        AdaptiveContentLayout(
            isCompact = isCompact,
            contentPadding = PaddingValues(vertical = Spacing.small)
        ) {
            // Featured series carousel
            val featuredSeriesState = viewModel.featuredSeriesState
            // The state is held in a local val so the Success check smart-casts it, which gives
            // access to series inside the item.
            if (featuredSeriesState is DiscoverySeriesState.Success) {
                item { FeaturedSeriesCarousel(series = featuredSeriesState.series, onSeriesClick = onNavigateToSeriesDetails) }
            }

            // Section label
            item {
                AdaptiveSectionHeader(
                    text = strings.seriesCategories,
                    modifier = Modifier.padding(horizontal = AdaptiveValues.ScreenPadding)
                )
            }
            
            // Loading indicator while refreshing
            if (isLoading) {
                item {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
                    ) {
                        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                        Spacer(Modifier.width(8.dp))
                        Text(
                            text = strings.refreshingSeries,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }

            // Unified Grid Section
            item {
                // The column count and card height depend only on DeviceConfig.isMobile(), not on
                // the available width.
                val columns = if (DeviceConfig.isMobile()) 2 else 4
                // Ceiling division, for example 5 categories in 2 columns gives (5 + 1) / 2 = 3
                // rows.
                val totalRows = (uiCategories.size + columns - 1) / columns
                val cardHeight = if (DeviceConfig.isMobile()) 84 else 132
                val spacing = 8
                
                // Height fits all rows plus the gaps between them, capped at 550dp
                val gridHeightValue = (totalRows * cardHeight + ((totalRows - 1).coerceAtLeast(0) * spacing))
                // For example, on mobile 3 rows need 3 * 84 + 2 * 8 = 268dp. On other devices 5
                // rows need 5 * 132 + 4 * 8 = 692dp, which is capped at 550dp, so the grid then
                // scrolls inside itself.
                val gridHeight = if (gridHeightValue > 550) 550.dp else gridHeightValue.dp

                // The grid sits inside a vertically scrolling list, so it needs the bounded height
                // computed above; a lazy grid given unbounded height in the same scroll direction
                // fails to measure.
                AdaptiveLazyVerticalGrid(
                    columns = AdaptiveGridCells.Fixed(columns),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(gridHeight),
                    contentPadding = PaddingValues(horizontal = AdaptiveValues.ScreenPadding),
                    verticalArrangement = Arrangement.spacedBy(Spacing.small),
                    horizontalArrangement = Arrangement.spacedBy(Spacing.small)
                ) {
                    items(uiCategories.size) { index ->
                        val category = uiCategories[index]
                        SeriesCategoryCard(
                            category = category,
                            onClick = { onNavigateToSeriesList(category.id) }
                        )
                    }
                }
            }

            // Recently watched series
            if (viewModel.recentSeriesState is DiscoverySeriesState.Success) {
                item {
                    val recentSeries = (viewModel.recentSeriesState as DiscoverySeriesState.Success).series
                    if (recentSeries.isNotEmpty()) {
                        // The third argument is an empty lambda, so this row's see-all action does
                        // nothing. The fourth argument opens details for the tapped series, and an
                        // empty recent list still adds an item that draws nothing.
                        SeriesRowSection(
                            strings.homeContinueWatching,
                            recentSeries.map { it.toUISeriesItem() },
                            {},
                            { onNavigateToSeriesDetails(it.id) }
                        )
                    }
                }
            }

            // Trending Series row
            val trendingSeriesState = viewModel.trendingSeriesState
            // Unlike the recent row, an empty trending list is filtered out before an item is
            // added.
            if (trendingSeriesState is DiscoverySeriesState.Success && trendingSeriesState.series.isNotEmpty()) {
                item {
                    val trendingSeries = (viewModel.trendingSeriesState as DiscoverySeriesState.Success).series
                    // The literal "trending" is passed to the list screen in place of a category
                    // id.
                    SeriesRowSection(
                        strings.seriesTrending,
                        trendingSeries.map { it.toUISeriesItem() },
                        { onNavigateToSeriesList("trending") },
                        { onNavigateToSeriesDetails(it.id) }
                    )
                }
            }

            // Top-rated row; TopRatedRowContent casts the state, so it joins only on Success.
            if (viewModel.topRatedSeriesState is DiscoverySeriesState.Success) {
                // A new TopRatedRowContent is built on each composition of this item, and its
                // Content is called with that object as the receiver.
                item { with(TopRatedRowContent(viewModel, strings, onNavigateToSeriesList, onNavigateToSeriesDetails)) { Content() } }
            }
        }
    }
}
