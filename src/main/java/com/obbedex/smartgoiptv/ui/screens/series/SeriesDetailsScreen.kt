/*
 * Builds the screen for a single series. It loads the series details and all its episodes through
 * the series view model whenever the parsed id changes, then draws from three states.
 * seriesDetailsState gates the whole screen, allEpisodesState supplies the season numbers, and
 * episodesState supplies the rows for the chosen season. Play reads the resume point from
 * WatchProgressManager at click time. Episode rows and their download buttons pass the series id,
 * season and episode number onward. The chosen season and the trailer dialog's visibility are
 * local state, so picking a season both updates the highlight and asks the view model for that
 * season's episodes.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import com.obbedex.smartgoiptv.data.WatchProgressManager
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.ui.screens.downloads.rememberDownloadAction
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.NetflixRed
import com.obbedex.smartgoiptv.ui.theme.NetflixTextPrimary
import com.obbedex.smartgoiptv.ui.theme.NetflixTextSecondary
import com.obbedex.smartgoiptv.ui.viewmodels.AllEpisodesState
import com.obbedex.smartgoiptv.ui.viewmodels.EpisodesState
import com.obbedex.smartgoiptv.ui.viewmodels.SeriesDetailsState

/**
 * One series: backdrop, facts and plot, Play (the last watched episode, else S1E1) and Trailer,
 * season chips and the chosen season's episodes; an episode opens the player, its download
 * button downloads it. The caller calls
 * it positionally: (seriesId, onBack, onSeriesPlay(seriesId, season, episode)).
 */
@Composable
fun SeriesDetailsScreen(
    seriesId: String,
    onBack: () -> Unit,
    onSeriesPlay: (String, String, String) -> Unit
) {
    val strings = localStrings.current
    val context = LocalContext.current
    val viewModel = rememberSeriesViewModel()
    // A non-numeric id such as "abc" becomes 0, which is still passed to every load and to the
    // progress lookups.
    val id = seriesId.toIntOrNull() ?: 0
    // Starts at 1 whatever seasons exist; if a series has no season 1, no chip is highlighted
    // until one is clicked.
    var selectedSeason by remember { mutableIntStateOf(1) }
    var showTrailer by remember { mutableStateOf(false) }
    // The download action is obtained once here and invoked per episode below.
    val download = rememberDownloadAction()

    // Keyed on the parsed id, so both loads run again only when the id changes, and run in this
    // order.
    LaunchedEffect(id) {
        viewModel.loadSeriesDetails(id)
        viewModel.loadAllEpisodes(id)
    }

    Box(Modifier.fillMaxSize().background(SmartGoThemeColors.colors.backgroundPrimary)) {
        // Only the details state decides between loading, error and content; episode loading is
        // shown inside the content.
        when (val state = viewModel.seriesDetailsState) {
            is SeriesDetailsState.Loading -> SeriesLoading()
            is SeriesDetailsState.Error -> SeriesError(state.message, strings) { viewModel.retrySeriesDetails(id) }
            is SeriesDetailsState.Success -> {
                // Season keys in episodesBySeason are strings, so keys {"2","1","x"} give chips
                // [1, 2], with "x" dropped.
                val series = state.series
                // Seasons come from the episode map once loaded, else from the details.
                val seasonNumbers = (viewModel.allEpisodesState as? AllEpisodesState.Success)?.episodesBySeason?.keys
                    ?.mapNotNull { it.toIntOrNull() }?.sorted()
                    ?: series.seasons.orEmpty().map { it.seasonNumber }
                // Only the manager is remembered; progress is read at click time, so a position
                // saved by the player is seen on return.
                val progress = remember(id) { WatchProgressManager.getInstance(context) }
                // Bottom padding keeps the last episode row clear of the screen edge.
                LazyColumn(contentPadding = PaddingValues(bottom = 32.dp)) {
                    item {
                        Box(Modifier.fillMaxWidth().height(260.dp)) {
                            // Falls back from backdrop to big cover to cover; if all three are
                            // null the model is null and no image shows.
                            AsyncImage(
                                model = series.backdropUrl ?: series.coverBig ?: series.coverUrl,
                                contentDescription = null,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.fillMaxSize()
                            )
                            // The back button is drawn over the image, in white so it shows
                            // against the artwork.
                            IconButton(onClick = onBack, modifier = Modifier.padding(8.dp)) {
                                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = strings.back, tint = Color.White)
                            }
                        }
                    }
                    item {
                        Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text(series.name, color = NetflixTextPrimary, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                            // Year appears only if above 0, rating always with one decimal in the
                            // default locale, then season count and age rating if present; year 0,
                            // rating 8.04, three seasons and no age rating give "★ 8.0 · 3 " plus
                            // the seasons label.
                            Text(
                                listOfNotNull(
                                    series.year.takeIf { it > 0 }?.toString(),
                                    "★ %.1f".format(series.rating),
                                    series.totalSeasons?.let { "$it ${strings.seriesSeasons}" },
                                    series.ageRating
                                ).joinToString(" · "),
                                color = NetflixTextSecondary
                            )
                            // The genre line is omitted when the list is empty.
                            if (series.genres.isNotEmpty()) Text(series.genres.joinToString(", "), color = NetflixTextSecondary)
                            // A null description still leaves an empty Text in the column.
                            Text(series.description.orEmpty(), color = NetflixTextPrimary)
                            // Cast shows whenever the list is non-null; an empty list gives the
                            // label with nothing after it.
                            series.cast?.let { cast -> Text("${strings.detailCast}: ${cast.joinToString { it.name }}", color = NetflixTextSecondary) }
                            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                                // With no saved progress Play calls onSeriesPlay(seriesId, "1",
                                // "1"); the raw seriesId string is passed, not the parsed id.
                                Button(
                                    onClick = {
                                        // Resumes at the episode the player saved last, if any.
                                        val resume = progress.hasSeriesProgress(id)
                                        val season = if (resume) progress.getLastSeason(id) else 1
                                        val episode = if (resume) progress.getLastEpisode(id) else 1
                                        onSeriesPlay(seriesId, season.toString(), episode.toString())
                                    },
                                    colors = ButtonDefaults.buttonColors(containerColor = NetflixRed)
                                ) {
                                    Icon(Icons.Filled.PlayArrow, contentDescription = null)
                                    Text(strings.watchPlayButton)
                                }
                                // The Trailer button appears only for a non-blank URL, so the
                                // dialog never opens on an empty one.
                                if (!series.trailerUrl.isNullOrBlank()) {
                                    OutlinedButton(onClick = { showTrailer = true }) { Text(strings.seriesTrailer, color = NetflixTextPrimary) }
                                }
                            }
                        }
                    }
                    item {
                        Row(
                            Modifier.padding(horizontal = 24.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // A click updates the highlight at once and requests that season's
                            // episodes; the list follows episodesState.
                            seasonNumbers.forEach { season ->
                                SortChip(
                                    text = "${strings.seriesSeason} $season",
                                    selected = season == selectedSeason,
                                    onClick = {
                                        selectedSeason = season
                                        viewModel.loadSeasonEpisodes(id, season)
                                    }
                                )
                            }
                        }
                    }
                    // Loading and Error each take one fixed-height item; the retry reuses the
                    // currently selected season.
                    when (val episodes = viewModel.episodesState) {
                        is EpisodesState.Loading -> item { Box(Modifier.fillMaxWidth().height(120.dp)) { SeriesLoading() } }
                        is EpisodesState.Error -> item {
                            Box(Modifier.height(160.dp)) { SeriesError(episodes.message, strings) { viewModel.retryEpisodes(id, selectedSeason) } }
                        }
                        is EpisodesState.Success -> items(episodes.episodes, key = { it.id }) { episode ->
                            Surface(
                                shape = RoundedCornerShape(8.dp),
                                color = SmartGoThemeColors.colors.backgroundElevated,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 24.dp, vertical = 4.dp)
                                    .clickable { onSeriesPlay(seriesId, episode.season.toString(), episode.episodeNumber.toString()) }
                            ) {
                                Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                                    // The thumbnail has a fixed size of 120 by 68 dp, so rows stay
                                    // equal in height.
                                    AsyncImage(
                                        model = episode.episodeImage,
                                        contentDescription = null,
                                        contentScale = ContentScale.Crop,
                                        modifier = Modifier.width(120.dp).height(68.dp)
                                    )
                                    // weight(1f) lets the title fill the row up to the download
                                    // button.
                                    Text(
                                        "${episode.episodeNumber}. ${episode.title}",
                                        color = NetflixTextPrimary,
                                        modifier = Modifier.padding(start = 12.dp).weight(1f)
                                    )
                                    // The request names an episode by its series id, season and number.
                                    IconButton(onClick = { download(id, "series", episode.season, episode.episodeNumber) }) {
                                        Icon(Icons.Filled.Download, contentDescription = strings.downloadsStart, tint = NetflixTextSecondary)
                                    }
                                }
                            }
                        }
                    }
                }
                // The dialog lives outside the LazyColumn; dismissing it or its close callback
                // clears showTrailer.
                if (showTrailer) {
                    Dialog(onDismissRequest = { showTrailer = false }) {
                        Surface(shape = RoundedCornerShape(16.dp), color = SmartGoThemeColors.colors.backgroundElevated) {
                            // TrailerDialogContent(...) is called and its result is invoked at
                            // once; orEmpty only matters if the URL becomes null while the dialog
                            // is open.
                            TrailerDialogContent({ showTrailer = false }, series.trailerUrl.orEmpty(), context, strings)()
                        }
                    }
                }
            }
        }
    }
}
