/*
 * Renders one poster card in a lazy grid for the movie at index in the sorted list state, and a
 * tap navigates with the movie's id as text.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.obbedex.smartgoiptv.network.models.Movie

/** Movie poster card — taps forward to [onNavigateToDetails]. */
internal class MovieGridItem(
    private val onNavigateToDetails: (String) -> Unit,
    private val sortedMovies: State<List<Movie>>,
) {
    @Composable
    fun LazyGridItemScope.Content(index: Int) {
        // Reading value here ties recomposition to later changes of the sorted list.
        val movie = sortedMovies.value[index]
        val item = movie.toUIMovie()
        MovieCard(
            movie = item,
            onClick = { onNavigateToDetails(movie.id.toString()) },
        )
    }
}
