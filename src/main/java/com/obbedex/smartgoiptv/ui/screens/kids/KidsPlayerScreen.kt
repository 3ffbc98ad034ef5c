/*
 * Plays one kids title full screen in landscape and meters the child's daily screen time while it
 * plays. The prefix of contentId picks how the stream is loaded. A load effect keyed on contentId
 * and loadAttempt fills the URL, the title and, for series, the episode map. The result then shows
 * either an error screen with a retry button or SmartPlayer with its overlays. Whether the
 * controls are shown decides which node holds focus, and the root box's key handler reopens them.
 * While playing, a once-per-second loop charges whole minutes to AppSettingsManager, warns at five
 * minutes left and, at zero, raises a dialog that only the parental code or leaving can clear.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.Surface
import coil.compose.AsyncImage
import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.network.StreamDecryptor
import com.obbedex.smartgoiptv.network.models.SeriesDetails
import com.obbedex.smartgoiptv.network.models.SeriesEpisode
import com.obbedex.smartgoiptv.ui.adaptive.ForceLandscapeScreen
import com.obbedex.smartgoiptv.ui.components.SmartPlayer
import com.obbedex.smartgoiptv.ui.components.rememberVideoPlayerState
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import com.obbedex.smartgoiptv.ui.theme.Spacing
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * All screen state lives in remembered values inside this one composable. contentId picks both the
 * loader branch and the labels and emoji in contentInfo. onNavigateBack is called from "Retour",
 * the back arrow and "Quitter".
 */
@OptIn(ExperimentalTvMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun KidsPlayerScreen(
    contentId: String,
    onNavigateBack: () -> Unit
) {
    // Lock the screen to landscape
    ForceLandscapeScreen()

    // ── Player state ──────────────────────────────────────────────────────────
    val playerState = rememberVideoPlayerState()
    // Starts true, so the overlay is open on entry and Play/Pause takes focus. Both the focus
    // effect and the auto-hide effect are keyed on it.
    var showControls by remember { mutableStateOf(true) }

    // ── Screen time tracking ──────────────────────────────────────────────────
    var sessionTimeSeconds by remember { mutableStateOf(0) }
    // Attached only to the Play/Pause Surface, which exists only while the overlay is visible.
    // Until that Surface is composed, requestFocus throws, which is why the focus effect retries.
    val playPauseFocusRequester = remember { FocusRequester() }

    // ── Root focus requester — captures key events when overlay hidden ─────
    val rootFocusRequester = remember { FocusRequester() }

    val context = LocalContext.current
    // Remembered once per screen, so every effect and click handler below reads and writes the
    // same settings object.
    val appSettingsManager = remember { AppSettingsManager.getInstance(context) }
    // Read again on each recomposition and handed to SmartPlayer to choose the playback engine.
    val playerEngine = appSettingsManager.playerKids

    // Used by the episode picker and next-episode click handlers so the switch runs in one
    // coroutine step.
    val scope = rememberCoroutineScope()
    // Set by the entry check and by the minute loop. Only a correct parental code clears it.
    var showTimeUpDialog by remember { mutableStateOf(false) }
    // Set only when exactly 5 minutes remain at a minute boundary. The 3-second effect inside the
    // banner clears it.
    var showWarningTimeLeft by remember { mutableStateOf(false) }
    // Opened from the time-up dialog's "Code parental" button.
    var showPinDialog by remember { mutableStateOf(false) }

    // Check and reset daily used time when screen opens
    LaunchedEffect(Unit) {
        // Runs before the remaining-time check, so whatever it resets is already counted when
        // deciding to block.
        appSettingsManager.checkAndResetDailyScreenTime()
        // A limit of 0 or less turns blocking off: remaining ≤ 0 alone does not stop playback.
        if (appSettingsManager.getRemainingScreenTime() <= 0 && appSettingsManager.screenTimeLimit > 0) {
            // Stops the player before the dialog appears, so no time is charged while it is shown.
            playerState.isPlaying = false
            showTimeUpDialog = true
        }
    }

    // A partial minute left when the screen closes counts as one used minute.
    DisposableEffect(Unit) {
        onDispose {
            // Worked example: 150 s played means the loop charged minutes at 60 s and 120 s, and
            // 150 % 60 = 30 adds a third. The count covers the whole screen session, across pauses
            // and episode changes.
            if (sessionTimeSeconds % 60 != 0) {
                appSettingsManager.screenTimeUsedToday += 1
            }
        }
    }

    // Keyed on showControls, so each toggle cancels any retries still pending from the previous
    // state.
    LaunchedEffect(showControls) {
        if (showControls) {
            // Request focus on Play/Pause when controls appear,
            // retrying after increasing delays.
            for (attempt in 1..5) {
                // If all five attempts fail, the total wait is 1.5 s (100+200+300+400+500 ms) and
                // focus is left where it was.
                delay(100L * attempt) // 100ms, 200ms, 300ms, 400ms, 500ms
                try {
                    playPauseFocusRequester.requestFocus()
                    // Stops at the first success, so focus is requested only once after the node
                    // is attached.
                    break
                } catch (e: Exception) {
                    // FocusRequester not attached yet — try again
                }
            }
        } else {
            // Return focus to root when controls hidden
            try {
                // Focus goes back to the root box so its onKeyEvent receives the d-pad presses
                // that reopen the controls.
                rootFocusRequester.requestFocus()
            } catch (e: Exception) { /* not ready */
            }
        }
    }

    // ── Content ID handling ───────────────────────────────────────────────────
    var resolvedVideoUrl by remember { mutableStateOf("") }
    // Shown in the overlay header and passed to SmartPlayer. It stays blank until a loader branch
    // sets it, and contentInfo then falls back to "Kids Content".
    var contentTitle by remember { mutableStateOf("") }
    // Starts true so the error screen cannot appear before the first load finishes, because that
    // screen requires this to be false.
    var isLoadingStream by remember { mutableStateOf(true) }
    // Any loader branch may set this. Together with isLoadingStream = false, it replaces the whole
    // player UI with the error screen.
    var hasError by remember { mutableStateOf(false) }
    var seriesDetails by remember { mutableStateOf<SeriesDetails?>(null) }
    // Season key string mapped to that season's episodes, exactly as the episodes endpoint returns
    // it. The picker and next-episode lookup both index into it by string.
    var allEpisodes by remember { mutableStateOf<Map<String, List<SeriesEpisode>>>(emptyMap()) }
    // The episode now playing. It drives the header label and the next-episode lookup, and it is
    // null for live and movie content.
    var currentEpisode by remember { mutableStateOf<SeriesEpisode?>(null) }
    var showEpisodePicker by remember { mutableStateOf(false) }
    var showSubtitlePicker by remember { mutableStateOf(false) }
    var showAudioPicker by remember { mutableStateOf(false) }
    // Starts at 1 and changes only through the season chips. It is not updated when another
    // episode starts, so the picker opens on season key "1" by default.
    var selectedSeason by remember { mutableStateOf(1) }
    // Bumped by "Réessayer" to rerun the load effect with the same contentId.
    var loadAttempt by remember { mutableStateOf(0) }

    // Content IDs look like "<type>_<id>"; anything else is treated as a live channel ID
    val parts = contentId.split("_", limit = 2)
    // Examples: "series_42" gives type "series" and id "42". With limit 2, "movie_7_b" gives
    // "movie" and "7_b". "123" has no underscore and becomes type "live" with id "123". "foo_1"
    // reaches the else branch and shows the error screen.
    val contentType = if (parts.size == 2) parts[0] else "live"
    val actualId = if (parts.size == 2) parts[1] else contentId

    // Runs synchronously and takes the URL straight from the episode. A null sourceUrl gives ""
    // and sets hasError, which shows the error screen once isLoadingStream is false.
    fun loadEpisodeStream(episode: SeriesEpisode) {
        resolvedVideoUrl = episode.sourceUrl ?: ""
        hasError = resolvedVideoUrl.isEmpty()
    }

    // Load content
    LaunchedEffect(contentId, loadAttempt) {
        // Cleared first so a retry starts from a clean state. isLoadingStream keeps whatever the
        // caller set.
        hasError = false
        try {
            when (contentType) {
                "series" -> {
                    // An id that does not parse as a number is sent as 0.
                    val seriesIdInt = actualId.toIntOrNull() ?: 0
                    val detailsResponse = NetworkModule.seriesApi.getSeriesDetails(seriesIdInt)
                    val details = detailsResponse.body()?.data
                    // A failed details call does not set hasError. The title just stays blank, and
                    // the episodes request below still runs.
                    if (detailsResponse.isSuccessful && detailsResponse.body()?.success == true && details != null) {
                        seriesDetails = details
                        contentTitle = details.name
                    }
                    val episodesResponse = NetworkModule.seriesApi.getSeriesEpisodes(seriesIdInt)
                    val episodesData = episodesResponse.body()?.data
                    if (episodesResponse.isSuccessful && episodesResponse.body()?.success == true && episodesData != null) {
                        allEpisodes = episodesData
                        // Prefers the key "1"; otherwise it takes the first list in the map's
                        // iteration order. The first episode of that list starts playing.
                        val season1 = allEpisodes["1"] ?: allEpisodes.values.firstOrNull()
                        if (!season1.isNullOrEmpty()) {
                            val firstEpisode = season1.first()
                            currentEpisode = firstEpisode
                            loadEpisodeStream(firstEpisode)
                        } else hasError = true
                    } else hasError = true
                }

                "live" -> {
                    // A non-numeric channel id is sent as 0, the same as for series.
                    val response = NetworkModule.liveTvApi.getChannelStream(actualId.toIntOrNull() ?: 0)
                    val stream = response.body()?.data
                    if (response.isSuccessful && response.body()?.success == true && stream != null) {
                        // sourceUrl wins over streamUrl. If both are null the URL is empty and the
                        // error screen shows. sourceUrl may come as a Fernet token; ExoPlayer needs
                        // the plain URL.
                        resolvedVideoUrl = StreamDecryptor.decryptIfNeeded(stream.sourceUrl ?: stream.streamUrl) ?: ""
                        // The channel name becomes the title, with "Live TV" when the API gives
                        // none.
                        contentTitle = stream.channelName ?: "Live TV"
                        hasError = resolvedVideoUrl.isEmpty()
                    } else hasError = true
                }

                "movie" -> {
                    // A non-numeric movie id is sent as 0.
                    val response = NetworkModule.moviesApi.getMovieDetails(actualId.toIntOrNull() ?: 0)
                    val movie = response.body()?.data
                    if (response.isSuccessful && response.body()?.success == true && movie != null) {
                        // A missing name falls back to "Film". A missing sourceUrl leaves the URL
                        // empty, which triggers the error screen.
                        contentTitle = movie.name ?: "Film"
                        resolvedVideoUrl = movie.sourceUrl ?: ""
                        hasError = resolvedVideoUrl.isEmpty()
                    } else hasError = true
                }

                else -> {
                    // Any prefix other than series, live or movie ends here and shows the error
                    // screen without making a network call.
                    contentTitle = "Contenu"
                    hasError = true
                }
            }
        } catch (e: Exception) {
            // Any exception thrown by the calls or the response handling ends in the error screen
            // instead of crashing the composable.
            hasError = true
        }
        // Reached on every path, including after an exception, so loading always ends and the
        // error check can take effect.
        isLoadingStream = false
    }

    // ── Kids-themed content info ──────────────────────────────────────────────
    val contentInfo = remember(contentTitle, currentEpisode) {
        // Recomputed when the title or the current episode changes. Example: season 2, episode 3,
        // title "Pirates" gives "S2 E3 • Pirates". A series with no episode yet shows "Série".
        KidsPlayerContent(
            title = contentTitle.ifBlank { "Kids Content" },
            episode = when (contentType) {
                "series" -> currentEpisode?.let { "S${it.season} E${it.episodeNumber} • ${it.title}" } ?: "Série"
                "live" -> "EN DIRECT"
                "movie" -> "Film"
                else -> ""
            },
            emoji = when (contentType) {
                "series" -> "📺"
                "live" -> "📺"
                "movie" -> "🎬"
                else -> "🎮"
            }
        )
    }

    // ── Auto-hide controls after 5s when playing ──────────────────────────────
    LaunchedEffect(showControls, playerState.isPlaying) {
        // Restarts whenever either key changes, so pausing or reopening the controls cancels a
        // pending hide. The 5 s timer completes only if both stay true.
        if (showControls && playerState.isPlaying) {
            kotlinx.coroutines.delay(5000)
            showControls = false
        }
    }

    // ── Session time tracking ─────────────────────────────────────────────────
    LaunchedEffect(playerState.isPlaying) {
        // Effect restarts whenever isPlaying changes; the loop re-checks it every second and stops
        // counting as soon as playback pauses.
        while (playerState.isPlaying) {
            delay(1000)
            // Counts whole seconds of playback. A pause cancels the current partial second.
            sessionTimeSeconds++
            if (sessionTimeSeconds % 60 == 0) {
                // Time is charged in whole minutes, one per 60 seconds of playback. Example: 180 s
                // adds 3.
                appSettingsManager.screenTimeUsedToday += 1
                val remaining = appSettingsManager.getRemainingScreenTime()
                // Fires only when remaining equals 5 right at a minute boundary. Going from 6 to 4
                // some other way would not show the banner.
                if (remaining == 5) showWarningTimeLeft = true
                // Same rule as the entry check: a limit of 0 or less never blocks playback.
                if (remaining <= 0 && appSettingsManager.screenTimeLimit > 0) {
                    playerState.isPlaying = false
                    showTimeUpDialog = true
                }
            }
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    // ERROR SCREEN
    // ════════════════════════════════════════════════════════════════════════
    if (hasError && !isLoadingStream) {
        // The error screen is drawn on its own. Nothing below it is composed, including the player
        // and both time dialogs.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(Spacing.large)
            ) {
                Text("😔", fontSize = 64.sp)
                Text(
                    text = "Impossible de charger le contenu",
                    style = AppTypography.title.copy(fontWeight = FontWeight.Bold),
                    color = Color.White,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = "Vérifiez votre connexion internet",
                    style = AppTypography.body,
                    color = Color.White.copy(alpha = 0.7f),
                    textAlign = TextAlign.Center
                )
                Row(horizontalArrangement = Arrangement.spacedBy(Spacing.medium)) {
                    // Hides the error screen at once and marks loading, then bumps loadAttempt so
                    // the load effect runs again for the same contentId.
                    Surface(
                        onClick = { hasError = false; isLoadingStream = true; loadAttempt++ },
                        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(24.dp)),
                        colors = ClickableSurfaceDefaults.colors(
                            containerColor = KidsColors.purple,
                            focusedContainerColor = KidsColors.pink
                        ),
                        border = ClickableSurfaceDefaults.border(
                            focusedBorder = Border(
                                border = BorderStroke(3.dp, Color.White),
                                shape = RoundedCornerShape(24.dp)
                            )
                        ),
                        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.05f)
                    ) {
                        Text(text = "Réessayer", modifier = Modifier.padding(horizontal = 48.dp, vertical = 16.dp))
                    }
                    // Leaves the screen. On disposal, any partial minute is charged.
                    Surface(
                        onClick = onNavigateBack,
                        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(24.dp)),
                        colors = ClickableSurfaceDefaults.colors(
                            containerColor = KidsColors.cyan,
                            focusedContainerColor = KidsColors.yellow
                        ),
                        border = ClickableSurfaceDefaults.border(
                            focusedBorder = Border(
                                border = BorderStroke(3.dp, Color.White),
                                shape = RoundedCornerShape(24.dp)
                            )
                        ),
                        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.05f)
                    ) {
                        Text(text = "Retour", modifier = Modifier.padding(horizontal = 48.dp, vertical = 16.dp))
                    }
                }
            }
        }
        // Returning here skips the player, the overlays and the time-up and PIN dialogs while the
        // error screen is shown.
        return
    }

    // ════════════════════════════════════════════════════════════════════════
    // VIDEO PLAYER UI
    // ════════════════════════════════════════════════════════════════════════
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            // focusRequester + focusable ensures onKeyEvent fires on this node
            // d-pad clicks are intercepted here when controls are hidden
            .focusRequester(rootFocusRequester)
            .focusable()
            .onKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown) {
                    // Returning true consumes the key. Every other key returns false, so d-pad
                    // arrows still move focus between the controls.
                    when (event.key) {
                        // Center/Enter while controls hidden → show controls
                        Key.DirectionCenter, Key.Enter -> {
                            // Only when the overlay is hidden: Center or Enter opens it, and the
                            // focus effect then moves focus to Play/Pause.
                            if (!showControls) {
                                showControls = true
                                true
                            } else false
                        }
                        // Back while controls open → hide controls
                        Key.Back -> {
                            // Back closes the overlay first. With the overlay already hidden, it
                            // returns false so the event can travel on to the usual back handling.
                            if (showControls) {
                                showControls = false
                                true
                            } else false
                        }
                        else -> false
                    }
                } else false
            }
    ) {
        // ── Player ───────────────────────────────────────────────────────────
        SmartPlayer(
            videoUrl = resolvedVideoUrl,
            title = contentTitle,
            playerEngine = playerEngine,
            isPlaying = playerState.isPlaying,
            isLiveStream = contentType == "live",
            // In VLC the item plays alone: no other channel is within reach.
            vlcZapping = false,
            onPlayingChanged = { playerState.isPlaying = it },
            onProgressChanged = { position, duration -> playerState.updateProgress(position, duration) },
            seekToPosition = playerState.seekPosition,
            // Tagged with the URL it plays, so tests can see which stream reached the player.
            modifier = Modifier.fillMaxSize().testTag(resolvedVideoUrl),
            playerState = playerState
        )

        // Tap overlay to show controls (only when hidden)
        if (!showControls) {
            // A transparent full-size clickable over the player, present only while the controls
            // are hidden, so a tap or click reopens them.
            Surface(
                onClick = { showControls = true },
                modifier = Modifier.fillMaxSize(),
                shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(0.dp)),
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = Color.Transparent,
                    focusedContainerColor = Color.Transparent
                )
            ) {}
        }

        // ── Controls overlay ──────────────────────────────────────────────────
        AnimatedVisibility(
            visible = showControls,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // SpaceBetween pins the title row to the top and the buttons row to the bottom of the
            // screen.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(Spacing.large),
                verticalArrangement = Arrangement.SpaceBetween
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Same exit as "Retour" on the error screen.
                    Surface(
                        onClick = onNavigateBack,
                        shape = ClickableSurfaceDefaults.shape(CircleShape)
                    ) {
                        Text(text = "←", modifier = Modifier.padding(Spacing.medium))
                    }
                    // The emoji comes from contentInfo: 📺 for series and live, 🎬 for movie.
                    Text(text = contentInfo.emoji, fontSize = 32.sp)
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = contentInfo.title,
                            style = AppTypography.title.copy(fontWeight = FontWeight.Bold),
                            color = Color.White
                        )
                        Text(
                            text = contentInfo.episode,
                            style = AppTypography.caption,
                            color = KidsColors.cyan
                        )
                    }
                    // Shows whole minutes of this session. Example: 125 s shows "2 min".
                    Text(
                        text = "${sessionTimeSeconds / 60} min",
                        style = AppTypography.caption,
                        color = Color.White
                    )
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Flips isPlaying. The session loop, auto-hide timer and SmartPlayer all react
                    // to the new value.
                    Surface(
                        onClick = { playerState.isPlaying = !playerState.isPlaying },
                        modifier = Modifier.focusRequester(playPauseFocusRequester),
                        shape = ClickableSurfaceDefaults.shape(CircleShape)
                    ) {
                        // The icon follows the current state: pause while playing, play otherwise.
                        Text(
                            text = if (playerState.isPlaying) "⏸" else "▶",
                            modifier = Modifier.padding(Spacing.medium)
                        )
                    }
                    Surface(onClick = { showSubtitlePicker = true }) {
                        Text(text = "Sous-titres", modifier = Modifier.padding(Spacing.medium))
                    }
                    Surface(onClick = { showAudioPicker = true }) {
                        Text(text = "Audio", modifier = Modifier.padding(Spacing.medium))
                    }
                    // The Épisodes button exists only for series content.
                    if (contentType == "series") {
                        Surface(onClick = { showEpisodePicker = true }) {
                            Text(text = "Épisodes", modifier = Modifier.padding(Spacing.medium))
                        }
                    }
                }
            }
        }

        // ── Subtitle picker ───────────────────────────────────────────────────
        if (showSubtitlePicker) {
            AlertDialog(
                onDismissRequest = { showSubtitlePicker = false },
                confirmButton = {
                    TextButton(onClick = { showSubtitlePicker = false }) {
                        Text("Fermer")
                    }
                },
                title = { Text("Sous-titres") },
                text = {
                    Column {
                        // The "Désactivés" entry passes -1. The track entries below pass their
                        // index in subtitleTracks.
                        TextButton(onClick = {
                            playerState.selectSubtitle(-1)
                            showSubtitlePicker = false
                        }) {
                            Text("Désactivés")
                        }
                        // The list is read when the dialog is composed. An empty list leaves only
                        // the "Désactivés" choice.
                        playerState.subtitleTracks.forEachIndexed { index, info ->
                            TextButton(onClick = {
                                playerState.selectSubtitle(index)
                                showSubtitlePicker = false
                            }) {
                                Text(info.label)
                            }
                        }
                    }
                }
            )
        }

        // ── Audio picker ──────────────────────────────────────────────────────
        if (showAudioPicker) {
            AlertDialog(
                onDismissRequest = { showAudioPicker = false },
                confirmButton = {
                    TextButton(onClick = { showAudioPicker = false }) {
                        Text("Fermer")
                    }
                },
                title = { Text("Audio") },
                text = {
                    Column {
                        // Unlike subtitles, audio has no "off" entry: each button passes its index
                        // in audioTracks.
                        playerState.audioTracks.forEachIndexed { index, info ->
                            TextButton(onClick = {
                                playerState.selectAudio(index)
                                showAudioPicker = false
                            }) {
                                Text(info.label)
                            }
                        }
                    }
                }
            )
        }

        // ── Episode picker panel ──────────────────────────────────────────────
        if (showEpisodePicker && contentType == "series" && allEpisodes.isNotEmpty()) {
            // Also requires a loaded episode map, so the button does nothing visible for a series
            // whose episodes failed to load.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight()
                    .width(400.dp)
                    .background(
                        Color.Black.copy(alpha = 0.95f),
                        RoundedCornerShape(topStart = 24.dp, bottomStart = 24.dp)
                    )
                    .padding(Spacing.large)
            ) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(Spacing.medium)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "Épisodes",
                            style = AppTypography.title.copy(fontWeight = FontWeight.Bold),
                            color = Color.White
                        )
                        // Closes the panel without changing the playing episode.
                        Surface(
                            onClick = { showEpisodePicker = false },
                            modifier = Modifier.size(40.dp),
                            shape = ClickableSurfaceDefaults.shape(CircleShape),
                            colors = ClickableSurfaceDefaults.colors(
                                containerColor = KidsColors.pink.copy(alpha = 0.8f),
                                focusedContainerColor = KidsColors.pink
                            ),
                            border = ClickableSurfaceDefaults.border(
                                focusedBorder = Border(
                                    border = BorderStroke(2.dp, Color.White),
                                    shape = CircleShape
                                )
                            )
                        ) {
                            Text(text = "✕", color = Color.White, modifier = Modifier.align(Alignment.Center))
                        }
                    }

                    // Season keys that are not numbers count as season 1
                    val seasons = allEpisodes.keys.map { it.toIntOrNull() ?: 1 }.sorted()
                    // Season keys that are not numbers become 1, so keys "1", "2", "x" give [1, 1,
                    // 2]. Chips appear only when there is more than one key.
                    if (seasons.size > 1) {
                        LazyRow(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(Spacing.small)
                        ) {
                            // Picks the season whose episode list is shown below. It does not
                            // start playback.
                            items(seasons) { season ->
                                Surface(onClick = { selectedSeason = season }) {
                                    Text(
                                        text = "Saison $season",
                                        modifier = Modifier.padding(horizontal = Spacing.medium, vertical = Spacing.small)
                                    )
                                }
                            }
                        }
                    }

                    // Looks up the decimal string of selectedSeason, so only keys written that way
                    // match. Any other key gives an empty list.
                    val episodes = allEpisodes[selectedSeason.toString()] ?: emptyList()
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(Spacing.small)
                    ) {
                        // The index is unused; each row is keyed only by its episode.
                        itemsIndexed(episodes) { _, episode ->
                            Surface(
                                onClick = {
                                    scope.launch {
                                        // Changes the episode, closes the panel and sets the new
                                        // URL in one coroutine step. isLoadingStream goes true and
                                        // false again within that step.
                                        currentEpisode = episode
                                        showEpisodePicker = false
                                        isLoadingStream = true
                                        loadEpisodeStream(episode)
                                        isLoadingStream = false
                                        // Resumes playback, so the session loop and auto-hide
                                        // restart for the new episode.
                                        playerState.isPlaying = true
                                    }
                                },
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                Column(modifier = Modifier.padding(Spacing.medium)) {
                                    Text(
                                        text = "Épisode ${episode.episodeNumber}",
                                        style = AppTypography.body.copy(fontWeight = FontWeight.Bold)
                                    )
                                    // Long titles are cut to one line with an ellipsis.
                                    Text(
                                        text = episode.title,
                                        style = AppTypography.caption,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // ── Next episode card, shown near the end of an episode ──────────────
        if (playerState.progress >= 0.9f && playerState.progress < 1f &&
            contentType == "series" && currentEpisode != null
        ) {
            // currentEpisode was checked for null in the condition just above.
            val season = currentEpisode!!.season
            val episodeNumber = currentEpisode!!.episodeNumber
            // Next episode in the same season, otherwise the first of the next season
            val nextEpisode = allEpisodes[season.toString()]?.find { it.episodeNumber == episodeNumber + 1 }
                ?: allEpisodes[(season + 1).toString()]?.firstOrNull()
            // No card appears when there is no next episode, for example on the last episode of
            // the last season. Example: season 2 episode 5 looks for episode 6 in key "2", then
            // for the first of key "3".
            if (nextEpisode != null) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(Spacing.xLarge)
                        .width(350.dp)
                        .clip(RoundedCornerShape(24.dp))
                        .background(Color(0xFF2D2D44).copy(alpha = 0.95f))
                        .padding(Spacing.large)
                        .clickable {
                            // Same switch as in the episode picker, except that no panel needs
                            // closing.
                            scope.launch {
                                currentEpisode = nextEpisode
                                isLoadingStream = true
                                loadEpisodeStream(nextEpisode)
                                isLoadingStream = false
                                playerState.isPlaying = true
                            }
                        }
                ) {
                    Column {
                        Text(
                            text = "✨ À suivre",
                            style = AppTypography.caption.copy(fontWeight = FontWeight.Bold),
                            color = KidsColors.yellow
                        )
                        Spacer(modifier = Modifier.height(Spacing.small))
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(80.dp, 45.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(Color.Gray.copy(alpha = 0.3f)),
                                contentAlignment = Alignment.Center
                            ) {
                                // Uses the episode image when one is set. Otherwise it shows an
                                // "S2E6"-style label on the grey box.
                                if (!nextEpisode.episodeImage.isNullOrEmpty()) {
                                    AsyncImage(
                                        model = nextEpisode.episodeImage,
                                        contentDescription = "Next episode",
                                        modifier = Modifier.fillMaxSize(),
                                        contentScale = ContentScale.Crop
                                    )
                                } else {
                                    Text(
                                        text = "S${nextEpisode.season}E${nextEpisode.episodeNumber}",
                                        style = AppTypography.caption.copy(fontWeight = FontWeight.Bold),
                                        color = Color.White
                                    )
                                }
                            }
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = "Épisode ${nextEpisode.episodeNumber}",
                                    style = AppTypography.body.copy(fontWeight = FontWeight.Bold),
                                    color = Color.White
                                )
                                Text(
                                    text = nextEpisode.title,
                                    style = AppTypography.caption,
                                    color = KidsColors.cyan,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                            Box(
                                modifier = Modifier
                                    .size(48.dp)
                                    .clip(CircleShape)
                                    .background(KidsColors.purple),
                                contentAlignment = Alignment.Center
                            ) {
                                // The seconds shown come from progress, not from the clock: 0.9
                                // gives 3s, 0.95 gives 1s, and anything above about 0.967 gives
                                // 0s.
                                Text(
                                    text = "${((1f - playerState.progress) * 30).toInt()}s",
                                    style = AppTypography.caption.copy(fontWeight = FontWeight.Bold),
                                    color = Color.White
                                )
                            }
                        }
                    }
                }
            }
        }

        // ── Screen time warning, hidden again after 3s ───────────────────────
        if (showWarningTimeLeft) {
            // Drawn above the player at the top centre while showWarningTimeLeft is true.
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(32.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(KidsColors.yellow.copy(alpha = 0.95f))
                    .padding(24.dp)
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("⏰", fontSize = 32.sp)
                    Column {
                        Text(
                            text = "5 minutes restantes!",
                            style = AppTypography.body.copy(fontWeight = FontWeight.Bold),
                            color = Color.Black
                        )
                        Text(
                            text = "Bientôt la fin du temps d'écran",
                            style = AppTypography.caption,
                            color = Color.Black.copy(alpha = 0.7f)
                        )
                    }
                }
            }
            // Starts when the banner enters composition, so each time it appears it stays for 3 s.
            LaunchedEffect(Unit) {
                delay(3000)
                showWarningTimeLeft = false
            }
        }
    }

    // ── Screen time over: cannot be dismissed without the parental code ──────
    if (showTimeUpDialog) {
        // The empty onDismissRequest stops a tap outside or the back key from closing it. Only the
        // two buttons act.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                Button(
                    onClick = { showPinDialog = true },
                    colors = ButtonDefaults.buttonColors(containerColor = KidsColors.purple)
                ) {
                    Text("Code parental")
                }
            },
            dismissButton = {
                TextButton(onClick = onNavigateBack) {
                    Text("Quitter")
                }
            },
            title = { Text("⏰ Temps d'écran terminé") },
            text = { Text("Le temps d'écran de la journée est écoulé.") }
        )
    }

    // ── Parental code: a correct code gives back 30 minutes ──────────────────
    if (showPinDialog) {
        // Remembered inside this if, so the entered code and error flag reset each time the dialog
        // opens.
        var pin by remember { mutableStateOf("") }
        var isError by remember { mutableStateOf(false) }
        AlertDialog(
            onDismissRequest = { showPinDialog = false },
            confirmButton = {
                Button(
                    onClick = {
                        if (pin == appSettingsManager.parentalPin) {
                            // Gives back 30 used minutes, floored at zero. Example: 95 used
                            // becomes 65, and 20 used becomes 0.
                            appSettingsManager.screenTimeUsedToday =
                                (appSettingsManager.screenTimeUsedToday - 30).coerceAtLeast(0)
                            showPinDialog = false
                            showTimeUpDialog = false
                            // Resumes playback, and the session loop starts charging again.
                            playerState.isPlaying = true
                        } else {
                            // The error stays until the text changes, because onValueChange clears
                            // it.
                            isError = true
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = KidsColors.purple)
                ) {
                    Text("Valider")
                }
            },
            dismissButton = {
                TextButton(onClick = { showPinDialog = false }) {
                    Text("Annuler")
                }
            },
            title = { Text("Code parental") },
            text = {
                Column {
                    Text("Entrez le code parental pour ajouter 30 minutes:")
                    Spacer(modifier = Modifier.height(12.dp))
                    OutlinedTextField(
                        value = pin,
                        onValueChange = {
                            pin = it
                            isError = false
                        },
                        placeholder = { Text("PIN") },
                        isError = isError,
                        singleLine = true
                    )
                    // Shown under the field after a wrong code and until the next edit.
                    if (isError) {
                        Text(
                            text = "Code incorrect",
                            color = Color.Red,
                            style = AppTypography.caption
                        )
                    }
                }
            }
        )
    }
}
