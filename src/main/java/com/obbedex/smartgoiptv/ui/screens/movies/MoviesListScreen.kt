/*
 * Shows a paged, sortable poster grid of movies for one route value, with a header, category tabs
 * and sort chips above it. The route's categoryId picks the first query (recent, genre, category
 * or all), and picking a tab switches the screen to category mode. A LaunchedEffect keyed on the
 * tab state calls the matching MoviesViewModel loader, and the screen folds the recent or the
 * general movies state into one loaded-or-failed value. Sorting is done locally over what is
 * loaded, and the grid both collapses the compact header through a shared scroll fraction and asks
 * for more pages near its end.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.Dp
import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.network.models.Movie
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveGridColumns
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveGridCells
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveIconButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyRow
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyVerticalGrid
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing
import com.obbedex.smartgoiptv.ui.viewmodels.CategoriesState
import com.obbedex.smartgoiptv.ui.viewmodels.DiscoveryMoviesState
import com.obbedex.smartgoiptv.ui.viewmodels.MoviesState
import com.obbedex.smartgoiptv.ui.viewmodels.MoviesViewModel
import com.obbedex.smartgoiptv.ui.viewmodels.contextViewModel

/** The movies view model of the current back stack entry, built with the context it needs. */
@Composable
internal fun moviesViewModel(): MoviesViewModel = contextViewModel { MoviesViewModel(it) }

/**
 * Movies of one list: a category id, "recent" (the recently added movies), or any other text as a
 * genre. Category tabs ("All" = no filter) replace it; the sort chips order what is loaded, and
 * the grid asks for the next page near its end.
 */
@Composable
fun MoviesListScreen(
    categoryId: String,
    onBackClick: () -> Unit,
    onMovieClick: (String) -> Unit,
    onSearchClick: () -> Unit = {}
) {
    val strings = localStrings.current
    val colors = SmartGoThemeColors.colors
    val viewModel = moviesViewModel()
    // Compact devices get the collapsing three-item header; larger ones get the plain header, the
    // tabs and a sort row.
    val isCompact = DeviceConfig.isCompact()
    val screenPadding = AdaptiveSpacing.screenPadding()

    // Until a tab is picked, a "recent" or genre list shows what the route asked for.
    var selectedCategoryId by remember { mutableStateOf(categoryId.toIntOrNull()) }
    // Set by any tab tap and never cleared, so after it the route's "recent" or genre value is
    // ignored while this state is remembered.
    var tabPicked by remember { mutableStateOf(false) }
    val isRecent = !tabPicked && categoryId == "recent"
    // How the route value resolves before a tab is picked: "recent" sets isRecent; "Drama" gives
    // genre "Drama"; "12" leaves genre null and selectedCategoryId 12; a blank value leaves both
    // null, so all movies load.
    val genre = categoryId.takeIf { !tabPicked && !isRecent && it.isNotBlank() && it.toIntOrNull() == null }

    val sortOptions = listOf(strings.moviesSortName, strings.moviesSortRating, strings.moviesSortYear)
    // Empty means no chip chosen; it matches none of the sort labels, so the list keeps the
    // loader's order.
    var selectedSort by remember { mutableStateOf("") }
    // 0 is a fully shown header and 1 fully collapsed; a float state, so only its readers
    // recompose when it moves.
    val headerCollapseFraction = remember { mutableFloatStateOf(0f) }
    val collapseOnScroll = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Scrolling the content up (negative y) raises the fraction: 150 px up from 0
                // gives 0.5, and 300 px or more clamps at 1; scrolling down lowers it toward 0.
                headerCollapseFraction.floatValue = (headerCollapseFraction.floatValue - available.y / 300f).coerceIn(0f, 1f)
                // Nothing is consumed here, so the grid still receives the whole scroll delta.
                return Offset.Zero
            }
        }
    }

    // Categories are requested once when the screen enters composition, whichever list is shown.
    LaunchedEffect(Unit) { viewModel.loadCategories() }
    // Keyed on both values, so tapping the tab of the already-selected id still restarts the
    // effect when tabPicked first turns true, replacing the route's recent or genre list.
    LaunchedEffect(selectedCategoryId, tabPicked) {
        val id = selectedCategoryId
        // isRecent and genre are both false once a tab is picked, so only then does the id decide;
        // a null id (the "All" tab) loads every movie.
        when {
            isRecent -> viewModel.loadRecentlyAddedMovies()
            genre != null -> viewModel.loadMoviesByGenre(genre)
            id != null -> viewModel.loadMoviesByCategory(id)
            else -> viewModel.loadMovies()
        }
    }

    val categoriesState = viewModel.categoriesState
    // The title follows the same choice as the loader; an id whose name isn't found, or categories
    // not loaded yet, falls back to the all-movies label.
    val categoryName = when {
        isRecent -> strings.moviesLatest
        genre != null -> genre
        else -> (categoriesState as? CategoriesState.Success)?.categories
            ?.firstOrNull { it.id == selectedCategoryId }?.name ?: strings.moviesAllMovies
    }
    // A tab tap both sets the id and turns off the route's recent or genre mode.
    val onCategorySelect: (Int?) -> Unit = { selectedCategoryId = it; tabPicked = true }
    val onSortChange: (String) -> Unit = { selectedSort = it }

    // Loaded movies or an error message; null while loading.
    val loaded: Result<List<Movie>>? = if (isRecent) {
        // The recent list has its own state in the view model, so the screen reads the state that
        // belongs to the loader it called.
        when (val s = viewModel.recentlyAddedMoviesState) {
            is DiscoveryMoviesState.Success -> Result.success(s.movies)
            is DiscoveryMoviesState.Error -> Result.failure(Exception(s.message))
            DiscoveryMoviesState.Loading -> null
        }
    } else {
        when (val s = viewModel.moviesState) {
            is MoviesState.Success -> Result.success(s.movies)
            is MoviesState.Error -> Result.failure(Exception(s.message))
            MoviesState.Loading -> null
        }
    }
    // A failure or a load in progress gives an empty list here; the Box below tells those cases
    // apart through loaded itself.
    val movies = loaded?.getOrNull().orEmpty()
    // Keyed on the list and the chip, so the list is re-sorted only when either changes, not on
    // every recomposition.
    val sorted = remember(movies, selectedSort) {
        // The chosen chip's label is compared with the current localized labels to pick a
        // comparator; any other value keeps the loader's order.
        when (selectedSort) {
            strings.moviesSortName -> movies.sortedWith(MovieNameComparator())
            strings.moviesSortRating -> movies.sortedWith(MovieRatingDescendingComparator())
            strings.moviesSortYear -> movies.sortedWith(MovieYearDescendingComparator())
            else -> movies
        }
    }
    // Held in a State so the remembered grid item below reads the newest sorted list without being
    // rebuilt when the list changes.
    val sortedMovies = rememberUpdatedState(sorted)

    // The header takes its natural height and the weighted Box gets the rest of the column for the
    // grid.
    Column(modifier = Modifier.fillMaxSize().background(colors.backgroundPrimary)) {
        // The header pieces are lazy-list items; this short list never scrolls itself.
        LazyColumn(userScrollEnabled = false) {
            if (isCompact) {
                // The compact items receive the collapse state itself, not its value, so each
                // reads the fraction where it draws.
                item { with(MobileCollapsingHeaderItem(categoryName, screenPadding, onBackClick, onSearchClick, strings, headerCollapseFraction)) { invoke() } }
                item { with(MobileStickyCategoryItem(categoriesState, selectedCategoryId, screenPadding, onCategorySelect, strings)) { invoke() } }
                item { with(MobileSortRowItem(screenPadding, sortOptions, selectedSort, onSortChange, headerCollapseFraction)) { invoke() } }
            } else {
                // MoviesListHeader returns a composable function, which is called right away.
                item { MoviesListHeader(screenPadding, onSearchClick, onBackClick, strings, isCompact, categoryName)() }
                item { MobileStickyCategoryTabs(categoriesState, selectedCategoryId, screenPadding, onCategorySelect, strings) }
                item {
                    // One SortOptionItem serves every chip; it's invoked with the row's item scope
                    // and the chip's index.
                    val sortItem = SortOptionItem(sortOptions, selectedSort, onSortChange)
                    AdaptiveLazyRow(
                        contentPadding = PaddingValues(horizontal = screenPadding),
                        horizontalArrangement = Arrangement.spacedBy(Spacing.small)
                    ) {
                        items(sortOptions.size) { index -> sortItem(this, index) }
                    }
                }
            }
        }
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            when {
                // Checked in order: still loading, failed with a retry, loaded but empty, then the
                // grid.
                loaded == null -> CircularProgressIndicator(color = colors.brandPrimary)
                // Retry repeats whichever loader produced this state; category and all-movies
                // failures go through retryMovies with the current id, which may be null.
                loaded.isFailure -> ErrorScreen(
                    message = loaded.exceptionOrNull()?.message.orEmpty(),
                    onRetry = {
                        if (isRecent) viewModel.loadRecentlyAddedMovies()
                        else if (genre != null) viewModel.loadMoviesByGenre(genre)
                        else viewModel.retryMovies(selectedCategoryId)
                    }
                )
                // Only a successful load with no movies reaches this branch.
                movies.isEmpty() -> AdaptiveText(text = strings.noResults, color = colors.textSecondary)
                else -> {
                    // Rebuilt only when the click handler or the State holder changes; the holder
                    // stays the same object, so new pages don't recreate it.
                    val gridItem = remember(onMovieClick, sortedMovies) { MovieGridItem(onMovieClick, sortedMovies) }
                    // The nested-scroll connection sits on the grid so its scrolling drives the
                    // compact header's collapse.
                    AdaptiveLazyVerticalGrid(
                        columns = AdaptiveGridCells.Fixed(AdaptiveGridColumns.posterGrid()),
                        modifier = Modifier.fillMaxSize().nestedScroll(collapseOnScroll),
                        contentPadding = PaddingValues(screenPadding),
                        verticalArrangement = Arrangement.spacedBy(Spacing.medium),
                        horizontalArrangement = Arrangement.spacedBy(Spacing.medium)
                    ) {
                        // Movie ids are the item keys, so items keep their state across a re-sort
                        // or a new page; ids must be unique within the list, as lazy-list keys
                        // require.
                        items(sorted.size, key = { sorted[it].id }) { index ->
                            // Near the end the next page is asked for; the recent list has no pages.
                            if (!isRecent && index >= sorted.size - 4) {
                                // With 40 movies, items 36 to 39 qualify; the effect is keyed on
                                // the list size, so it runs when such an item is composed and runs
                                // again only after a page has grown the list.
                                LaunchedEffect(sorted.size) { viewModel.loadMoreMovies(selectedCategoryId) }
                            }
                            with(gridItem) { Content(index) }
                        }
                    }
                }
            }
        }
    }
}

/** The compact header: back, title and category name (fading as the grid scrolls), search. */
@Composable
internal fun MobileMoviesHeader(
    categoryName: String,
    collapseFraction: Float,
    screenPadding: Dp,
    onNavigateBack: () -> Unit,
    onNavigateToSearch: () -> Unit,
    strings: AppStrings
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = screenPadding, vertical = Spacing.xSmall),
        horizontalArrangement = Arrangement.spacedBy(Spacing.small),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AdaptiveIconButton(onClick = onNavigateBack) { BackButtonContent(strings) }
        Column(modifier = Modifier.weight(1f)) {
            // Only the title fades: at a fraction of 0.25 its alpha is 0.75, and at 1 it is
            // invisible but still takes its space, as graphicsLayer changes drawing, not layout.
            AdaptiveText(
                text = strings.moviesTitle,
                modifier = Modifier.graphicsLayer { alpha = 1f - collapseFraction },
                style = AdaptiveTypography.title(),
                color = SmartGoThemeColors.colors.textPrimary,
                maxLines = 1
            )
            // The category name keeps full opacity, so the collapsed header still says which list
            // is shown.
            AdaptiveText(text = categoryName, style = AdaptiveTypography.bodySmall(), color = SmartGoThemeColors.colors.textSecondary, maxLines = 1)
        }
        AdaptiveIconButton(onClick = onNavigateToSearch) { SearchButtonContent(strings) }
    }
}

/** The category tabs: "All", then one per loaded category. */
@Composable
internal fun MobileStickyCategoryTabs(
    categoriesState: CategoriesState,
    selectedCategoryId: Int?,
    screenPadding: Dp,
    onCategorySelect: (Int?) -> Unit,
    strings: AppStrings
) {
    // Until categories load, or when loading fails, the count is 0 and only the "All" tab shows.
    val count = (categoriesState as? CategoriesState.Success)?.categories?.size ?: 0
    AdaptiveLazyRow(
        modifier = Modifier.fillMaxWidth().padding(vertical = Spacing.xSmall),
        contentPadding = PaddingValues(horizontal = screenPadding),
        horizontalArrangement = Arrangement.spacedBy(Spacing.xSmall)
    ) {
        // The "All" tab always comes first, ahead of every loaded category.
        item { with(AllMoviesCategoryItem(strings, selectedCategoryId, onCategorySelect)) { Content() } }
        items(count) { index -> with(CategoryItem(categoriesState, selectedCategoryId, onCategorySelect)) { Content(index) } }
    }
}

/** One category tab. */
@Composable
internal fun CategoryTab(name: String, isSelected: Boolean, onClick: () -> Unit) = Pill(name, isSelected, onClick)

/** One sort chip. */
@Composable
internal fun SortChip(label: String, isSelected: Boolean, onClick: () -> Unit) = Pill(label, isSelected, onClick)

/**
 * Shared look of category tabs and sort chips: a pill-shaped surface that takes the brand colour
 * with white text when selected.
 */
@Composable
private fun Pill(text: String, isSelected: Boolean, onClick: () -> Unit) {
    val colors = SmartGoThemeColors.colors
    // RoundedCornerShape(50) rounds each corner by 50 percent of the size, which makes both ends
    // fully round.
    AdaptiveSurface(
        onClick = onClick,
        shape = RoundedCornerShape(50),
        containerColor = if (isSelected) colors.brandPrimary else colors.backgroundElevated,
        contentColor = if (isSelected) Color.White else colors.textPrimary
    ) {
        // The text colour is set here as well as the surface's content colour, so it follows the
        // selection whatever the text style carries.
        AdaptiveText(
            text = text,
            modifier = Modifier.padding(horizontal = Spacing.medium, vertical = Spacing.xSmall),
            style = AdaptiveTypography.bodySmall(),
            color = if (isSelected) Color.White else colors.textPrimary
        )
    }
}

@Composable
internal fun BackButtonContent(strings: AppStrings) {
    // The description is the localized "back" text, read out by accessibility services.
    Icon(Icons.Filled.ArrowBack, contentDescription = strings.back, modifier = Modifier.padding(Spacing.xSmall))
}

@Composable
internal fun SearchButtonContent(strings: AppStrings) {
    // The description is the localized "search" text, read out by accessibility services.
    Icon(Icons.Filled.Search, contentDescription = strings.search, modifier = Modifier.padding(Spacing.xSmall))
}
