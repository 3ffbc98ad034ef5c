/*
 * Keeps the season and episode numbers as int states. Every recomposition works out from them the
 * episode, the next one, the series details and the stream URL, all taken from the view model's
 * states. Moving to another episode only writes those two numbers. Effects keyed on the episode
 * id, the season-and-episode hash and the lifecycle owner then ask for a stream, save progress and
 * pause the player. The OSD, the episode selector and the track pickers are driven by MutableState
 * flags created here and passed down, so child parts change them in place.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.data.WatchProgressManager
import com.obbedex.smartgoiptv.data.local.FavoritesManager
import com.obbedex.smartgoiptv.data.local.WatchHistoryManager
import com.obbedex.smartgoiptv.data.local.WatchProgressManager as LocalWatchProgressManager
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.ui.components.VideoAspectRatio
import com.obbedex.smartgoiptv.ui.components.SmartPlayer
import com.obbedex.smartgoiptv.ui.components.rememberVideoPlayerState
import com.obbedex.smartgoiptv.ui.viewmodels.AllEpisodesState
import com.obbedex.smartgoiptv.ui.viewmodels.SeriesDetailsState
import com.obbedex.smartgoiptv.ui.viewmodels.StreamState
import com.obbedex.smartgoiptv.ui.theme.NetflixRed
import com.obbedex.smartgoiptv.ui.theme.NetflixTextSecondary

/**
 * Plays one episode (SmartPlayer: ExoPlayer, or the VLC activity as the settings choose) with the series OSD: previous/next, episode
 * selector, subtitle and audio pickers, aspect ratio, favourite. The stream is the episode's
 * sourceUrl, else the episode stream endpoint. Episode changes only move the season/episode
 * numbers; leaving the screen or the episode saves its progress (WatchProgressSaveEffect).
 * Called positionally: (navController, seriesId, seasonNumber, episodeNumber, onBack).
 */
@Composable
fun SeriesPlayerScreen(
    navController: NavHostController,
    seriesId: String,
    seasonNumber: String,
    episodeNumber: String,
    onBack: () -> Unit
) {
    val strings = localStrings.current
    val context = LocalContext.current
    val viewModel = rememberSeriesViewModel()
    // A seriesId that is not a number becomes 0, which then goes to the loads and to the
    // favourites check.
    val id = seriesId.toIntOrNull() ?: 0
    val playerState = rememberVideoPlayerState()
    // Remembered without keys, so after the first composition only the episode selector, autoplay
    // and the OSD content change these numbers; a value that is not a number starts at 1.
    val currentSeasonNumber = remember { mutableIntStateOf(seasonNumber.toIntOrNull() ?: 1) }
    val currentEpisodeNumber = remember { mutableIntStateOf(episodeNumber.toIntOrNull() ?: 1) }
    val showOsd = remember { mutableStateOf(true) }
    val showEpisodeSelector = remember { mutableStateOf(false) }
    val showNextEpisode = remember { mutableStateOf(false) }
    val showSubtitlePicker = remember { mutableStateOf(false) }
    val showAudioPicker = remember { mutableStateOf(false) }
    val currentAspectRatio = remember { mutableStateOf(VideoAspectRatio.FIT) }
    val favoritesManager = remember { FavoritesManager.getInstance(context) }
    // Read once when the screen first composes; this screen never reads it from the manager again.
    val isFavorite = remember { mutableStateOf(favoritesManager.isFavorite(id)) }
    val watchHistoryManager = remember { WatchHistoryManager.getInstance(context) }
    val watchProgressManager = remember { WatchProgressManager.getInstance(context) }
    val localProgressManager = remember { LocalWatchProgressManager.getInstance(context) }
    // Three requesters, handed to the OSD content by position.
    val focusRequesters = remember { List(3) { FocusRequester() } }
    // Player engine chosen for series in the settings ("exoplayer" or "vlc").
    val playerEngine = remember { AppSettingsManager.getInstance(context).playerSeries }

    // Details and the full episode list load again only if the id changes.
    LaunchedEffect(id) {
        viewModel.loadSeriesDetails(id)
        viewModel.loadAllEpisodes(id)
    }

    val season = currentSeasonNumber.intValue
    val episodeNum = currentEpisodeNumber.intValue
    val bySeason = (viewModel.allEpisodesState as? AllEpisodesState.Success)?.episodesBySeason.orEmpty()
    // The map keys are season numbers as strings: season 2 reads key "2", and a missing key gives
    // an empty list.
    val seasonEpisodes = bySeason[season.toString()].orEmpty().sortedBy { it.episodeNumber }
    // Null until the episodes load, or when the season has no episode with this number; streamUrl
    // then stays null.
    val episode = seasonEpisodes.firstOrNull { it.episodeNumber == episodeNum }
    val nextEpisodeInSeason = seasonEpisodes.firstOrNull { it.episodeNumber == episodeNum + 1 }
    // The smallest numeric key above the current season: with keys "1", "2" and "4", season 2
    // gives 4. Keys that are not numbers are skipped.
    val nextSeasonNum = bySeason.keys.mapNotNull { it.toIntOrNull() }.filter { it > season }.minOrNull()
    // The lowest-numbered episode of that season, which need not be episode 1.
    val nextSeasonFirstEpisode = nextSeasonNum?.let { n -> bySeason[n.toString()]?.minByOrNull { it.episodeNumber } }
    val details = (viewModel.seriesDetailsState as? SeriesDetailsState.Success)?.series

    // Episodes without their own URL ask the stream endpoint.
    LaunchedEffect(episode?.id) {
        val e = episode ?: return@LaunchedEffect
        // A stream is asked for only when sourceUrl is null or blank.
        if (e.sourceUrl.isNullOrBlank()) viewModel.loadEpisodeStream(e.id)
    }
    // A stream tied to another episode is dropped, so the previous episode's stream is not played
    // while the new one loads.
    val stream = (viewModel.episodeStreamState as? StreamState.Success)?.stream
        ?.takeIf { episode != null && (it.episode == null || it.episode.id == episode.id) }
    // The episode's own URL wins; otherwise the stream's streamUrl, then hlsUrl, then sourceUrl.
    val streamUrl = episode?.sourceUrl?.takeIf { it.isNotBlank() } ?: stream?.let { it.streamUrl ?: it.hlsUrl ?: it.sourceUrl }
    // The next episode in this season comes first; otherwise the first episode of the next season.
    val next = nextEpisodeInSeason ?: nextSeasonFirstEpisode
    // Each text field is empty while the episode, the details or the stream is missing.
    val info = EpisodePlayerInfo(
        id = episode?.id?.toString().orEmpty(),
        seriesTitle = details?.name.orEmpty(),
        seasonNumber = season,
        episodeNumber = episodeNum,
        episodeTitle = episode?.title.orEmpty(),
        quality = stream?.quality.orEmpty(),
        hasNextEpisode = next != null,
        nextEpisodeTitle = next?.title.orEmpty()
    )

    // Per-episode key of the local resume store.
    val currentEpisodeHash = remember(season, episodeNum) { "${season}x$episodeNum".hashCode() }
    // Read once for each episode hash; 0 when nothing is saved, so playback starts at the
    // beginning.
    val resumePosition = remember(currentEpisodeHash) { localProgressManager.getSeriesProgress(id, currentEpisodeHash)?.positionMs ?: 0L }
    // Saves the episode being left: on exit, and when another episode starts. It joins once the
    // episode is known, so loading the episode list saves nothing.
    if (episode != null) {
        // Keyed on the hash alone: a change of number disposes the old effect, which saves the
        // episode being left, and then starts a new one.
        DisposableEffect(currentEpisodeHash) {
            WatchProgressSaveEffect(
                episode.id, playerState, watchHistoryManager, seriesId, watchProgressManager, localProgressManager,
                currentEpisodeHash, currentSeasonNumber, currentEpisodeNumber
            )
        }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // The effect's disposal is the value ObserverRemovalEffect returns. It runs when the owner
    // changes or the screen leaves, and the observer is added again for a new owner.
    DisposableEffect(lifecycleOwner) {
        // Pauses while the app is in the background.
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_PAUSE) playerState.isPlaying = false }
        lifecycleOwner.lifecycle.addObserver(observer)
        ObserverRemovalEffect(lifecycleOwner, observer)
    }
    // Keyed on Unit, so its disposal runs only when the screen leaves composition.
    DisposableEffect(Unit) { ResetBrightnessEffect(context) }

    // A tap anywhere toggles the OSD; a null indication draws no ripple.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black)
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { showOsd.value = !showOsd.value }
    ) {
        // A URL plays even if the stream state is an error. The error text shows only while there
        // is no URL; every other case, including an episode not found, shows the spinner.
        when {
            // The tag names the stream, so tests can see which URL is playing.
            streamUrl != null -> SmartPlayer(
                videoUrl = streamUrl,
                title = info.episodeTitle,
                playerEngine = playerEngine,
                isPlaying = playerState.isPlaying,
                resumePosition = resumePosition,
                onPlayingChanged = { playerState.isPlaying = it },
                // The VLC activity reports progress only through this callback.
                onProgressChanged = { position, duration -> playerState.updateProgress(position, duration) },
                seekToPosition = playerState.seekPosition,
                aspectRatio = currentAspectRatio.value,
                playerState = playerState,
                // With autoplay on, the end of an episode moves on as the OSD's "next" does.
                onEnded = {
                    if (next != null && AppSettingsManager.getInstance(context).autoplayEnabled) {
                        // next is the one captured in this composition. Changing the numbers
                        // recomputes the episode, the hash and the resume position, and saves the
                        // old episode's progress.
                        currentSeasonNumber.intValue = next.season
                        currentEpisodeNumber.intValue = next.episodeNumber
                        // Playing is set so the new episode starts without a tap.
                        playerState.isPlaying = true
                    }
                },
                modifier = Modifier.fillMaxSize().testTag(streamUrl)
            )
            viewModel.episodeStreamState is StreamState.Error ->
                Text((viewModel.episodeStreamState as StreamState.Error).message, color = Color.White, modifier = Modifier.align(Alignment.Center))
            else -> CircularProgressIndicator(color = NetflixRed, modifier = Modifier.align(Alignment.Center))
        }

        AnimatedVisibility(showOsd.value, modifier = Modifier.align(Alignment.TopStart)) {
            Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = strings.back, tint = Color.White) }
                // The top bar shows the series title, the season number and the episode title.
                Text("${info.seriesTitle} · ${strings.seriesSeason} ${info.seasonNumber} · ${info.episodeTitle}", color = Color.White)
            }
        }
        // The bottom OSD waits for the details, because its content needs the series object.
        if (details != null) {
            AnimatedVisibility(showOsd.value, modifier = Modifier.align(Alignment.BottomCenter)) {
                // Arguments are passed by position in the order the OSD content declares them, and
                // the result runs in the AnimatedVisibility scope.
                SeriesPlayerOsdContent(
                    playerState, focusRequesters[0], focusRequesters[1], focusRequesters[2],
                    nextEpisodeInSeason, nextSeasonFirstEpisode, nextSeasonNum, favoritesManager, seriesId, details,
                    showEpisodeSelector, showOsd, currentEpisodeNumber, showNextEpisode, currentSeasonNumber,
                    showSubtitlePicker, showAudioPicker, currentAspectRatio, isFavorite
                )(this)
            }
        }

        if (showEpisodeSelector.value) {
            // A 360 dp panel at the right edge, at the full height of the screen.
            Surface(color = Color.Black.copy(alpha = 0.9f), modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight().width(360.dp)) {
                Column(Modifier.padding(16.dp)) {
                    Text(strings.seriesEpisodes, color = Color.White)
                    LazyColumn {
                        // Seasons sort by number; a key that is not a number sorts as null, which
                        // comes before all the others.
                        bySeason.keys.sortedBy { it.toIntOrNull() }.forEach { key ->
                            item { Text("${strings.seriesSeason} $key", color = NetflixTextSecondary, modifier = Modifier.padding(top = 8.dp)) }
                            // Episode ids serve as LazyColumn keys, so they must be unique across
                            // all seasons. The current episode is marked by id in the accent
                            // colour.
                            items(bySeason[key].orEmpty().sortedBy { it.episodeNumber }, key = { it.id }) { e ->
                                TextButton(onClick = {
                                    currentSeasonNumber.intValue = e.season
                                    currentEpisodeNumber.intValue = e.episodeNumber
                                    showEpisodeSelector.value = false
                                    playerState.isPlaying = true
                                }) { Text("${e.episodeNumber}. ${e.title}", color = if (e.id == episode?.id) NetflixRed else Color.White) }
                            }
                        }
                    }
                }
            }
        }
        if (showSubtitlePicker.value) {
            // Index 0 is "off", so the pick is shifted by one: off gives -1 and the first track
            // gives 0.
            TrackPicker(strings.playerSubtitles, listOf(strings.playerOff) + playerState.subtitleTracks.map { it.label }, showSubtitlePicker) {
                playerState.selectSubtitle(it - 1)
            }
        }
        if (showAudioPicker.value) {
            // The audio list has no "off" entry, so the index is passed as it is.
            TrackPicker(strings.playerAudio, playerState.audioTracks.map { it.label }, showAudioPicker) { playerState.selectAudio(it) }
        }
    }
}

/** A dialog listing track labels; picking one calls [onPick] with its index and closes. */
@Composable
private fun TrackPicker(title: String, labels: List<String>, shown: MutableState<Boolean>, onPick: (Int) -> Unit) {
    // There is no confirm button; a dismiss or a pick clears the shared flag, and the caller then
    // stops drawing the dialog.
    AlertDialog(
        onDismissRequest = { shown.value = false },
        confirmButton = {},
        title = { Text(title) },
        text = {
            Column {
                labels.forEachIndexed { index, label ->
                    TextButton(onClick = { onPick(index); shown.value = false }) { Text(label) }
                }
            }
        }
    )
}
