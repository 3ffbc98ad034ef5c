/*
 * Shows the home hero banner area, made of the spotlight movies plus the first recent movie as the
 * featured hero. Its click handlers fall back to the movie list whenever no usable target id
 * exists.
 */
package com.obbedex.smartgoiptv.ui.screens.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.obbedex.smartgoiptv.network.models.Movie
import kotlin.collections.firstOrNull

internal class HeroBannersItem(
    private val itemSpacing: Dp,
    private val spotlightMovies: List<Movie>,
    private val recentMovies: List<Movie>,
    private val onNavigateToMovieDetails: (String) -> Unit,
    private val onNavigateToMovies: () -> Unit,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Spacer(modifier = Modifier.height(itemSpacing))
        // When recentMovies is empty there is no hero movie, so the click opens the movie list
        // instead of a detail page.
        val onHeroClick = {
            val heroMovie = recentMovies.firstOrNull()
            if (heroMovie != null) onNavigateToMovieDetails(heroMovie.id.toString()) else onNavigateToMovies()
        }
        // An id made only of whitespace goes to the movie list, and any other id opens that
        // movie's detail page.
        val onMovieIdClick = { movieId: String ->
            if (movieId.isNotBlank()) onNavigateToMovieDetails(movieId) else onNavigateToMovies()
        }
        HeroBannersSection(spotlightMovies, recentMovies.firstOrNull(), onHeroClick, onMovieIdClick)
    }
}
