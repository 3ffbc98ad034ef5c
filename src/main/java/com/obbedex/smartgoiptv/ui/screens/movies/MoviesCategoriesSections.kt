/*
 * Composables that build the movies categories screen. Four sections read a state from
 * MoviesViewModel and draw only on DiscoveryMoviesState.Success, so they take up no space while
 * loading or after a failure. CategoriesList takes a state that has already succeeded. The movie
 * rows go through the private DiscoveryRow, which maps network movies to UI movies and passes the
 * clicked movie's id up through the navigation callbacks.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.components.FeaturedMoviesCarousel
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveIconButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing
import com.obbedex.smartgoiptv.ui.viewmodels.CategoriesState
import com.obbedex.smartgoiptv.ui.viewmodels.DiscoveryMoviesState
import com.obbedex.smartgoiptv.ui.viewmodels.MoviesViewModel

/*
 * The sections MoviesCategoriesContent lists, top to bottom: header, featured carousel, category
 * grid, recently watched, and the discovery rows. Each row reads its own state from the view model.
 */

/** Title with the search, notifications and settings actions. */
@Composable
internal fun CategoriesHeader(
    onNavigateToSearch: () -> Unit,
    onNavigateToNotifications: () -> Unit,
    onNavigateToSettings: () -> Unit
) {
    val strings = localStrings.current
    val colors = SmartGoThemeColors.colors
    // Giving the title weight 1f pushes the three icon buttons to the end of the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AdaptiveSpacing.screenPadding(), vertical = Spacing.medium),
        horizontalArrangement = Arrangement.spacedBy(Spacing.small),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AdaptiveText(
            text = strings.moviesTitle,
            modifier = Modifier.weight(1f),
            style = AdaptiveTypography.headline(),
            color = colors.textPrimary
        )
        AdaptiveIconButton(onClick = onNavigateToSearch) {
            Icon(Icons.Filled.Search, contentDescription = strings.search)
        }
        AdaptiveIconButton(onClick = onNavigateToNotifications) {
            Icon(Icons.Filled.Notifications, contentDescription = null)
        }
        AdaptiveIconButton(onClick = onNavigateToSettings) {
            Icon(Icons.Filled.Settings, contentDescription = strings.settingsTitle)
        }
    }
}

/** The featured movies (GET featured/movies) as a carousel; nothing while they load or fail. */
@Composable
internal fun CategoriesTopSection(
    viewModel: MoviesViewModel,
    onNavigateToMovieDetails: (String) -> Unit
) {
    val state = viewModel.featuredMoviesState
    // No placeholder is drawn for Loading or Error, so the section collapses.
    if (state is DiscoveryMoviesState.Success) {
        FeaturedMoviesCarousel(
            movies = state.movies,
            onMovieClick = onNavigateToMovieDetails,
            modifier = Modifier.padding(horizontal = AdaptiveSpacing.screenPadding())
        )
    }
}

/** The movie categories as genre cards; a card opens the list of its category id. */
@Composable
internal fun CategoriesList(
    categoriesState: CategoriesState.Success,
    onNavigateToMoviesList: (String) -> Unit
) {
    // Passing the full size as maxItems shows every category instead of the default 8. With no
    // onSeeAllClick, the section header has no See All button.
    MoviesGenreCategoriesSection(
        genres = categoriesState.categories.map { it.toUIGenre() },
        onGenreClick = { onNavigateToMoviesList(it.id) },
        maxItems = categoriesState.categories.size
    )
}

/** Recently watched movies, from the local "movie" history; hidden while empty. */
@Composable
internal fun CategoriesFooter(
    viewModel: MoviesViewModel,
    strings: AppStrings,
    onNavigateToMovieDetails: (String) -> Unit
) {
    val state = viewModel.recentMoviesState
    // An empty history counts as Success here, and the extra isNotEmpty check keeps the row out.
    if (state is DiscoveryMoviesState.Success && state.movies.isNotEmpty()) {
        DiscoveryRow(strings.categoriesRecentlyWatched, state.movies, strings, onNavigateToMovieDetails)
    }
}

/** GET movies/trending; shown only once loaded (the caller checks the state). */
@Composable
internal fun TrendingMovies(
    viewModel: MoviesViewModel,
    strings: AppStrings,
    onNavigateToMovieDetails: (String) -> Unit,
    onNavigateToMoviesList: (String) -> Unit
) {
    // If the state is not Success, the early return composes nothing.
    val state = viewModel.trendingMoviesState as? DiscoveryMoviesState.Success ?: return
    DiscoveryRow(strings.moviesTrending, state.movies, strings, onNavigateToMovieDetails)
}

/** GET movies/top-rated, with the ranking badges. */
@Composable
internal fun TopRatedMovies(
    viewModel: MoviesViewModel,
    strings: AppStrings,
    onNavigateToMovieDetails: (String) -> Unit,
    onNavigateToMoviesList: (String) -> Unit
) {
    val state = viewModel.topRatedMoviesState as? DiscoveryMoviesState.Success ?: return
    // This is the only row built with showRanking = true, which lets MoviesRowSection show the
    // ranking badges.
    DiscoveryRow(strings.moviesTopRated, state.movies, strings, onNavigateToMovieDetails, showRanking = true)
}

/**
 * Each row gets a Spacer above it, which separates it from the section before. A click reports the
 * id of the UI movie made by toUIMovie.
 */
@Composable
private fun DiscoveryRow(
    title: String,
    movies: List<com.obbedex.smartgoiptv.network.models.Movie>,
    strings: AppStrings,
    onNavigateToMovieDetails: (String) -> Unit,
    showRanking: Boolean = false
) {
    Column {
        Spacer(modifier = Modifier.height(Spacing.large))
        MoviesRowSection(
            title = title,
            movies = movies.map { it.toUIMovie() },
            onMovieClick = { onNavigateToMovieDetails(it.id) },
            showRanking = showRanking,
            strings = strings
        )
    }
}
