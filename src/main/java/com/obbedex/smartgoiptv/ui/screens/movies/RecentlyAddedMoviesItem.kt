/*
 * Renders the recently added movies row from the view model's discovery state. Taps on a movie
 * send its id to the details callback, and "view all" sends the fixed key "recent" to the list
 * callback.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.ui.theme.Spacing
import com.obbedex.smartgoiptv.ui.viewmodels.DiscoveryMoviesState
import com.obbedex.smartgoiptv.ui.viewmodels.MoviesViewModel

/**
 * Recently added movies section item.
 */
class RecentlyAddedMoviesItem(
    private val viewModel: MoviesViewModel,
    private val strings: AppStrings,
    private val onNavigateToMovieDetails: (String) -> Unit,
    private val onNavigateToMoviesList: (String) -> Unit
) {

    @Composable
    fun LazyItemScope.render() {
        // Puts a large gap above this section, separating it from the content before it.
        Spacer(modifier = Modifier.height(Spacing.large))
        // Precondition: the state must already be Success, or this cast throws ClassCastException.
        val state = viewModel.recentlyAddedMoviesState as DiscoveryMoviesState.Success
        // The movies are mapped to UI models on every recomposition of this item.
        MoviesRowSection(
            title = strings.moviesLatest,
            movies = state.movies.map { it.toUIMovie() },
            onMovieClick = { onNavigateToMovieDetails(it.id) },
            onViewAllClick = { onNavigateToMoviesList("recent") },
            strings = strings
        )
    }
}
