package com.obbedex.smartgoiptv.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.obbedex.smartgoiptv.network.models.Movie
import com.obbedex.smartgoiptv.network.models.Series
import kotlinx.coroutines.delay

// The movie and series carousels advance their page index every five seconds while the
// lifecycle is resumed and report taps on the shown item by its id.
@Composable
fun FeaturedMoviesCarousel(
    movies: List<Movie>,
    onMovieClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // An empty list returns here, before the modulo below could divide by zero.
    if (movies.isEmpty()) return

    var currentIndex by remember { mutableStateOf(0) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycleState = lifecycleOwner.lifecycle.currentState
    val isResumed = lifecycleState.isAtLeast(Lifecycle.State.RESUMED)

    // Keying on currentIndex restarts the timer after every change, so each advance schedules the
    // next one and a swipe through onIndexChange gives the new page a full five seconds.
    LaunchedEffect(movies.size, currentIndex, isResumed) {
        // When not resumed the effect ends without advancing and relaunches once isResumed
        // changes.
        if (!isResumed) return@LaunchedEffect
        delay(5000)
        // Wraps to the first page; with 3 movies, index 2 becomes 0.
        currentIndex = (currentIndex + 1) % movies.size
    }

    FeaturedCarouselLayout(
        count = movies.size,
        currentIndex = currentIndex,
        onIndexChange = { currentIndex = it },
        modifier = modifier
    ) { page ->
        val movie = movies[page]
        FeaturedMovieCard(
            movie = movie,
            onClick = { onMovieClick(movie.id.toString()) }
        )
    }
}

@Composable
fun FeaturedSeriesCarousel(
    series: List<Series>,
    onSeriesClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    if (series.isEmpty()) return

    var currentIndex by remember { mutableStateOf(0) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycleState = lifecycleOwner.lifecycle.currentState
    val isResumed = lifecycleState.isAtLeast(Lifecycle.State.RESUMED)

    // Same timing and wrap rules as the movie carousel.
    LaunchedEffect(series.size, currentIndex, isResumed) {
        if (!isResumed) return@LaunchedEffect
        delay(5000)
        currentIndex = (currentIndex + 1) % series.size
    }

    FeaturedCarouselLayout(
        count = series.size,
        currentIndex = currentIndex,
        onIndexChange = { currentIndex = it },
        modifier = modifier
    ) { page ->
        val seriesItem = series[page]
        FeaturedSeriesCard(
            series = seriesItem,
            onClick = { onSeriesClick(seriesItem.id.toString()) }
        )
    }
}
