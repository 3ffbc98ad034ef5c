/*
 * Shows favourite movies, series and channels as up to three horizontal rows. It combines the view
 * model's three separate load states into a single choice between an error with retry, a spinner,
 * an empty message and the rows. Each card passes only its item's id, as a string, to the matching
 * callback, so the caller handles opening details or the player.
 */
package com.obbedex.smartgoiptv.ui.screens.utility

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obbedex.smartgoiptv.i18n.LocalStrings
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.components.ChannelCard
import com.obbedex.smartgoiptv.ui.components.PosterCard
import com.obbedex.smartgoiptv.ui.components.SmartGoIconButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyColumn
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyRow
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptivePrimaryButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSectionHeader
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing
import com.obbedex.smartgoiptv.ui.viewmodels.MyListChannelsState
import com.obbedex.smartgoiptv.ui.viewmodels.MyListMoviesState
import com.obbedex.smartgoiptv.ui.viewmodels.MyListSeriesState
import com.obbedex.smartgoiptv.ui.viewmodels.MyListViewModel

/**
 * My List: the favourite movies, series and channels that MyListViewModel fetches from the local
 * favourites. A movie or series opens its details, a channel the live player; each gets its id.
 */
@Composable
fun MyListScreen(
    onBackClick: () -> Unit,
    onOpenMovieDetails: (String) -> Unit,
    onOpenSeriesDetails: (String) -> Unit,
    onOpenLiveTvPlayer: (String) -> Unit
) {
    val strings = LocalStrings.current
    val colors = SmartGoThemeColors.colors
    // viewModel() returns the same MyListViewModel for the current owner across recompositions, so
    // the three states survive them.
    val viewModel: MyListViewModel = viewModel()
    // Runs again each time the screen comes back into view (Back from details), which reloads.
    LaunchedEffect(Unit) { viewModel.initializeIfNeeded() }

    // as? gives null for any state other than Success. For each list, null therefore means either
    // still loading or failed.
    val movies = (viewModel.moviesState as? MyListMoviesState.Success)?.movies
    val series = (viewModel.seriesState as? MyListSeriesState.Success)?.series
    val channels = (viewModel.channelsState as? MyListChannelsState.Success)?.channels
    // Each list loads on its own; the first failure is shown with a retry of all three.
    val error = (viewModel.moviesState as? MyListMoviesState.Error)?.message
        ?: (viewModel.seriesState as? MyListSeriesState.Error)?.message
        ?: (viewModel.channelsState as? MyListChannelsState.Error)?.message

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.backgroundPrimary)
            .padding(AdaptiveSpacing.screenPadding()),
        verticalArrangement = Arrangement.spacedBy(Spacing.medium)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.medium)) {
            SmartGoIconButton(onClick = onBackClick) {
                AdaptiveText("←", style = AppTypography.title, color = colors.textPrimary)
            }
            AdaptiveText(strings.homeMyList, style = AppTypography.headline, color = colors.textPrimary)
        }
        when {
            // Checked first, so one failed list hides the others even when they loaded. The
            // message comes from movies, then series, then channels.
            error != null -> {
                AdaptiveText(error, color = colors.textSecondary)
                // retryLoad is passed as a method reference and reloads all three lists.
                AdaptivePrimaryButton(text = strings.retry, onClick = viewModel::retryLoad)
            }
            // The spinner shows until all three lists succeed. After this branch, movies, series
            // and channels are smart-cast to non-null.
            movies == null || series == null || channels == null -> CircularProgressIndicator()
            // Only when all three lists are empty does a single message replace the rows.
            movies.isEmpty() && series.isEmpty() && channels.isEmpty() ->
                AdaptiveText(strings.listEmpty, color = colors.textSecondary)
            else -> AdaptiveLazyColumn(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(bottom = Spacing.xLarge),
                verticalArrangement = Arrangement.spacedBy(Spacing.large)
            ) {
                // A section shows only when it holds something.
                if (movies.isNotEmpty()) item {
                    // The card lambda indexes the list captured in this composition, and count
                    // comes from that same list.
                    MyListRow(strings.listMovies, movies.size) { i ->
                        val movie = movies[i]
                        // Null movie names and covers become empty strings, while series fields
                        // are passed as they are.
                        PosterCard(movie.name.orEmpty(), movie.coverUrl.orEmpty(), { onOpenMovieDetails(movie.id.toString()) })
                    }
                }
                if (series.isNotEmpty()) item {
                    MyListRow(strings.listSeries, series.size) { i ->
                        val show = series[i]
                        PosterCard(show.name, show.coverUrl, { onOpenSeriesDetails(show.id.toString()) })
                    }
                }
                if (channels.isNotEmpty()) item {
                    MyListRow(strings.navChannels, channels.size) { i ->
                        val channel = channels[i]
                        // Each channel card gets a fixed 280dp width. A missing icon becomes an
                        // empty string.
                        ChannelCard(channel.name, channel.icon.orEmpty(), null, { onOpenLiveTvPlayer(channel.id.toString()) }, Modifier.width(280.dp))
                    }
                }
            }
        }
    }
}

/** A titled row of [count] cards. */
@Composable
private fun MyListRow(title: String, count: Int, card: @Composable (Int) -> Unit) {
    // A header above a lazy row of count cards. card receives each index from 0 to count minus 1.
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.small)) {
        AdaptiveSectionHeader(text = title)
        AdaptiveLazyRow(horizontalArrangement = Arrangement.spacedBy(Spacing.medium)) {
            items(count) { card(it) }
        }
    }
}
