/*
 * Shows one movie's details and routes its actions. The screen loads the movie and its similar
 * titles for the parsed id, then switches on the details state between a spinner, an error with
 * retry and the content. The content is a lazy column: a hero image, a facts line, a row of play,
 * My List and download buttons, labelled text fields, and a similar-movies row whose clicks
 * navigate to another details route. The My List button reads and toggles the local favourites and
 * keeps the result in remembered state.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.obbedex.smartgoiptv.data.local.FavoritesManager
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.navigation.Screen
import com.obbedex.smartgoiptv.network.models.Movie
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveCardSizes
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveIconButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyColumn
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptivePrimaryButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSecondaryButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveTypography
import com.obbedex.smartgoiptv.ui.screens.downloads.rememberDownloadAction
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing
import com.obbedex.smartgoiptv.ui.viewmodels.MovieDetailsState

/**
 * One movie (GET movies/{id}): backdrop, facts, play, add to / remove from My List (the local
 * favourites My List reads, type "movie"), download (at the settings' download quality), and
 * "more like this" (GET movies/{id}/similar), whose cards open their own details.
 */
@Composable
fun MovieDetailsScreen(
    navController: NavHostController,
    movieId: String,
    onNavigateUp: () -> Unit,
    onPlayMovie: () -> Unit
) {
    val viewModel = moviesViewModel()
    // A non-numeric id becomes 0, which is still passed to both loads and to retry.
    val id = movieId.toIntOrNull() ?: 0

    // Keyed on the id, so both requests run again if the screen is recomposed with another movie
    // id.
    LaunchedEffect(id) {
        viewModel.loadMovieDetails(id)
        viewModel.loadSimilarMovies(id)
    }
    // MoviesViewModelDisposable(viewModel) supplies the dispose result, so its cleanup runs when
    // the screen leaves composition or the view-model instance changes.
    DisposableEffect(viewModel) { MoviesViewModelDisposable(viewModel) }

    Box(
        modifier = Modifier.fillMaxSize().background(SmartGoThemeColors.colors.backgroundPrimary),
        contentAlignment = Alignment.Center
    ) {
        // Loading is a single object while Error and Success carry data. The Box centres the
        // spinner and the error.
        when (val state = viewModel.movieDetailsState) {
            MovieDetailsState.Loading -> CircularProgressIndicator(color = SmartGoThemeColors.colors.brandPrimary)
            is MovieDetailsState.Error -> ErrorScreen(message = state.message, onRetry = { viewModel.retryMovieDetails(id) })
            is MovieDetailsState.Success -> MovieDetailsContent(
                movie = state.movie,
                similarMovies = viewModel.similarMovies,
                onNavigateUp = onNavigateUp,
                onPlayMovie = onPlayMovie,
                onSimilarClick = { navController.navigate(Screen.MovieDetails.createRoute(it)) }
            )
        }
    }
}

@Composable
private fun MovieDetailsContent(
    movie: Movie,
    similarMovies: List<Movie>,
    onNavigateUp: () -> Unit,
    onPlayMovie: () -> Unit,
    onSimilarClick: (String) -> Unit
) {
    val strings = localStrings.current
    val colors = SmartGoThemeColors.colors
    val context = LocalContext.current
    val favorites = remember { FavoritesManager.getInstance(context) }
    // Read from FavoritesManager once per movie id, then set from each toggle's return value
    // rather than read again.
    var isFavorite by remember(movie.id) { mutableStateOf(favorites.isFavorite(movie.id)) }
    val download = rememberDownloadAction()
    val padding = AdaptiveSpacing.screenPadding()

    AdaptiveLazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = Spacing.xxLarge),
        verticalArrangement = Arrangement.spacedBy(Spacing.medium)
    ) {
        item {
            // The hero height comes from the adaptive card sizes. The image, gradient and back
            // button stack in this Box in that order, so the button draws on top.
            Box(modifier = Modifier.fillMaxWidth().height(AdaptiveCardSizes.heroHeight())) {
                // Falls back to the cover when there is no backdrop.
                AsyncImage(
                    model = movie.backdropUrl ?: movie.coverUrl,
                    contentDescription = movie.name,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize()
                )
                // Fades from transparent to the page background so the image blends into the text
                // below.
                Box(
                    modifier = Modifier.fillMaxSize().background(
                        Brush.verticalGradient(listOf(Color.Transparent, colors.backgroundPrimary))
                    )
                )
                // With the Box's default alignment, the back button sits in the top-start corner,
                // inset by the screen padding.
                AdaptiveIconButton(onClick = onNavigateUp, modifier = Modifier.padding(padding)) {
                    BackButtonContent(strings)
                }
            }
        }
        item {
            Column(modifier = Modifier.padding(horizontal = padding), verticalArrangement = Arrangement.spacedBy(Spacing.xSmall)) {
                AdaptiveText(text = movie.name.orEmpty(), style = AdaptiveTypography.headline(), color = colors.textPrimary)
                // Null entries drop out: the year shows only when above 0, the duration only when
                // known and the quality only when present, while the rating always shows. For
                // example, year 2020, rating r, duration 120 and no quality give "2020  •  ★ r  •
                // 120 min".
                val facts = listOfNotNull(
                    movie.year.takeIf { it > 0 }?.toString(),
                    "★ ${movie.getRating()}",
                    movie.getDuration()?.let { "$it min" },
                    movie.quality
                )
                AdaptiveText(text = facts.joinToString("  •  "), style = AdaptiveTypography.body(), color = colors.textSecondary)
            }
        }
        item {
            // The buttons share the width, so all stay on screen on a phone.
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = padding), horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
                AdaptivePrimaryButton(
                    text = strings.watchPlayButton,
                    onClick = onPlayMovie,
                    modifier = Modifier.weight(1f),
                    leadingIcon = { Icon(Icons.Filled.PlayArrow, contentDescription = null) }
                )
                // toggleFavorite returns the new state, which drives the label, icon and toast.
                // The item is stored as type "movie" with its name and cover.
                AdaptiveSecondaryButton(
                    text = if (isFavorite) strings.listRemove else strings.watchAddToList,
                    onClick = {
                        isFavorite = favorites.toggleFavorite(movie.id, "movie", movie.name.orEmpty(), movie.coverUrl.orEmpty())
                        Toast.makeText(context, if (isFavorite) strings.listAdded else strings.listRemoved, Toast.LENGTH_SHORT).show()
                    },
                    modifier = Modifier.weight(1f),
                    leadingIcon = { Icon(if (isFavorite) Icons.Filled.Check else Icons.Filled.Add, contentDescription = null) }
                )
                // Passes the movie id and type "movie"; the last two arguments are null for a
                // movie download.
                AdaptiveSecondaryButton(
                    text = strings.downloadsStart,
                    onClick = { download(movie.id, "movie", null, null) },
                    modifier = Modifier.weight(1f),
                    leadingIcon = { Icon(Icons.Filled.Download, contentDescription = null) }
                )
            }
        }
        item {
            Column(modifier = Modifier.padding(horizontal = padding), verticalArrangement = Arrangement.spacedBy(Spacing.xSmall)) {
                // Pairs with a null or blank value are skipped, so a missing field leaves no lone
                // label.
                listOf(
                    strings.detailPlot to movie.plot,
                    strings.detailGenre to movie.genre,
                    strings.detailDirector to movie.director,
                    strings.detailCast to movie.cast,
                    strings.detailReleaseDate to movie.releaseDate
                ).filter { !it.second.isNullOrBlank() }.forEach { (label, value) ->
                    AdaptiveText(text = label, style = AdaptiveTypography.bodySmall(), color = colors.textMuted)
                    // orEmpty only satisfies the nullable type, because the filter above already
                    // removed null values.
                    AdaptiveText(text = value.orEmpty(), style = AdaptiveTypography.body(), color = colors.textPrimary)
                }
            }
        }
        item {
            // An empty similar list shows a message instead of an empty row.
            if (similarMovies.isEmpty()) {
                AdaptiveText(
                    text = strings.detailNoSimilar,
                    modifier = Modifier.padding(horizontal = padding),
                    style = AdaptiveTypography.body(),
                    color = colors.textSecondary
                )
            } else {
                // Similar movies are converted to UI movies. A click passes the UI movie's id to
                // onSimilarClick, which navigates to a new details route.
                MoviesRowSection(
                    title = strings.detailMoreLikeThis,
                    movies = similarMovies.map { it.toUIMovie() },
                    onMovieClick = { onSimilarClick(it.id) },
                    strings = strings
                )
            }
        }
    }
}
