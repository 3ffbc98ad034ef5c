/*
 * Turns network Series into the two UI item shapes and draws them through the shared PosterCard
 * and CategoryCard. The row section and the category tabs both lay out through AdaptiveLazyRow.
 * The header's text size follows the collapse fraction the list screen works out from its grid
 * scroll. None of these parts holds state: selection, states and callbacks all come from the
 * caller.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.network.models.Series
import com.obbedex.smartgoiptv.ui.components.CategoryCard
import com.obbedex.smartgoiptv.ui.components.PosterCard
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyRow
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSectionHeader
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveValues
import com.obbedex.smartgoiptv.ui.theme.Spacing
import com.obbedex.smartgoiptv.ui.theme.NetflixRed
import com.obbedex.smartgoiptv.ui.viewmodels.SeriesCategoriesState
import com.obbedex.smartgoiptv.ui.viewmodels.SeriesViewModel
import com.obbedex.smartgoiptv.ui.viewmodels.contextViewModel

// Small shared parts of the series screens: cards, rows, list header, tabs and chips, and the
// view-model factory (SeriesViewModel needs a Context).


/** A SeriesViewModel built with the screen's Context, as the movies screens build theirs. */
@Composable
internal fun rememberSeriesViewModel(): SeriesViewModel = contextViewModel { SeriesViewModel(it) }

/** Trending/top-rated row model; the poster falls back to the small cover. */
internal fun Series.toUISeriesItem() = TrendingSeriesItem(
    id = id.toString(),
    title = name,
    year = year.toString(),
    seasons = season_number.orEmpty(),
    imageUrl = coverBig ?: coverUrl,
    rating = rating
)

/** Grid cell model of the series list. Series carries no quality, so it stays empty. */
internal fun Series.toSeriesListItem() = SeriesItem(
    id = id.toString(),
    title = name,
    year = year,
    rating = rating.toFloat(),
    seasons = season_number?.toIntOrNull() ?: 0,
    quality = "",
    imageUrl = coverBig ?: coverUrl
)

/**
 * count is a string parsed here: "12" shows 12, and a value that is not a number shows 0. A null
 * image becomes an empty string.
 */
@Composable
internal fun SeriesCategoryCard(category: SeriesCategory, onClick: () -> Unit) {
    CategoryCard(
        title = category.name,
        imageUrl = category.imageUrl.orEmpty(),
        itemCount = category.count.toIntOrNull() ?: 0,
        onClick = onClick,
        modifier = Modifier.fillMaxWidth()
    )
}

/**
 * The subtitle joins year and rating, with the rating rounded to one digit: 7.46 shows as 7.5.
 * Plain format uses the default locale, so some locales show 7,5.
 */
@Composable
internal fun TrendingSeriesCard(series: TrendingSeriesItem, onClick: () -> Unit) {
    PosterCard(
        title = series.title,
        imageUrl = series.imageUrl,
        onClick = onClick,
        subtitle = "${series.year} · ★ ${"%.1f".format(series.rating)}"
    )
}

/**
 * Same subtitle as the trending card, but it fills its grid cell's width so that cells in one row
 * line up.
 */
@Composable
internal fun SeriesCard(item: SeriesItem, onClick: () -> Unit) {
    PosterCard(
        title = item.title,
        imageUrl = item.imageUrl,
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        subtitle = "${item.year} · ★ ${"%.1f".format(item.rating)}"
    )
}

/** A titled horizontal row of series posters with a "See all" action. */
@Composable
internal fun SeriesRowSection(
    title: String,
    seriesList: List<TrendingSeriesItem>,
    onSeeAllClick: () -> Unit,
    onSeriesClick: (TrendingSeriesItem) -> Unit
) {
    // The title row sits above the poster row, Spacing.small apart.
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.small)) {
        // SpaceBetween pushes the title to the start and "See all" to the end; the horizontal
        // padding matches the row's content padding, so the two edges line up.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = AdaptiveValues.ScreenPadding),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            AdaptiveSectionHeader(text = title)
            // The label comes from localStrings here rather than from a passed AppStrings.
            TextButton(onClick = onSeeAllClick) { Text(localStrings.current.seeAll) }
        }
        AdaptiveLazyRow(
            contentPadding = PaddingValues(horizontal = AdaptiveValues.ScreenPadding),
            horizontalArrangement = Arrangement.spacedBy(Spacing.small)
        ) {
            // Each index builds a SeriesRowItem over the whole list and click handler, then draws
            // that index through its Content.
            items(seriesList.size) { index -> with(SeriesRowItem(seriesList, onSeriesClick)) { Content(index) } }
        }
    }
}

@Composable
internal fun SortChip(text: String, selected: Boolean, onClick: () -> Unit) {
    // Used both for the sort options and for the category tabs of the list screen.
    FilterChip(selected = selected, onClick = onClick, label = { Text(text) })
}

/** List header: back, category name (shrinking as the list scrolls) and search. */
@Composable
internal fun MobileSeriesHeader(
    categoryName: String,
    headerCollapseFraction: Float,
    screenPadding: Dp,
    onNavigateBack: () -> Unit,
    onNavigateToSearch: () -> Unit,
    strings: AppStrings
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = screenPadding, vertical = Spacing.small),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onNavigateBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = strings.back, tint = Color.White)
        }
        // weight(1f) gives the name the width between the two icons. The size runs from 26 sp at
        // fraction 0 to 20 sp at 1, for example 23 sp at 0.5.
        Text(
            text = categoryName,
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontWeight = FontWeight.Bold,
            fontSize = (26 - 6 * headerCollapseFraction).sp,
            maxLines = 1
        )
        IconButton(onClick = onNavigateToSearch) {
            Icon(Icons.Filled.Search, contentDescription = strings.search, tint = Color.White)
        }
    }
}

/** Category tabs of the list; shows nothing until the categories are loaded. */
@Composable
internal fun MobileStickySeriesCategoryTabs(
    categoriesState: SeriesCategoriesState,
    selectedCategoryId: Int?,
    screenPadding: Dp,
    onCategorySelect: (Int) -> Unit,
    strings: AppStrings
) {
    // Any state that is not Success returns before the row, so the tabs take no space while
    // loading or after an error.
    val categories = (categoriesState as? SeriesCategoriesState.Success)?.categories ?: return
    AdaptiveLazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = screenPadding),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        items(categories.size) { index ->
            val category = categories[index]
            // A tab is selected by id. A null id (all series, trending or top rated) selects no
            // tab.
            SortChip(text = category.name, selected = category.id == selectedCategoryId, onClick = { onCategorySelect(category.id) })
        }
    }
}

/** Whole-screen spinner of the series screens. */
@Composable
internal fun SeriesLoading() {
    // Fills the space it is given and centres the spinner in the theme accent colour.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = NetflixRed) }
}

/** Whole-screen error with a retry button. */
@Composable
internal fun SeriesError(message: String, strings: AppStrings, onRetry: () -> Unit) {
    // The 32 dp padding keeps long messages away from the screen edges.
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(message, color = Color.White)
        // Retry is the only action; the message is shown as given.
        TextButton(onClick = onRetry) { Text(strings.retry, color = NetflixRed) }
    }
}
