/*
 * Renders one movie from a list as a card in a lazy row, optionally ranked, and reports taps
 * through the click callback.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class MovieRowItem(
    private val movies: List<Movie>,
    private val showRanking: Boolean,
    private val onMovieClick: (Movie) -> Unit
) {

    @Composable
    fun LazyItemScope.render(index: Int) {
        val movie = movies[index]

        // Ranks are 1-based positions in the row
        val rank = if (showRanking) index + 1 else null

        // With ranking on, index 0 shows rank 1 and index 4 shows rank 5; with it off, ranking is
        // null.
        MovieCard(
            movie = movie,
            ranking = rank,
            onClick = { onMovieClick(movie) }
        )
    }
}
