/*
 * Plays one movie stream. It loads the stream and the details for the numeric id, then checks for
 * saved progress; a saved position above zero holds playback behind a Resume/Start Over panel.
 * Control runs through the shared playerState: the screen passes isPlaying and seekPosition down
 * to SmartPlayer, SmartPlayer reports progress back through updateProgress, and the OSD buttons,
 * the panel and the lifecycle observer all write into that same state. Each DisposableEffect hands
 * its cleanup to a separate disposable object, which runs when the screen leaves composition or
 * the effect's key changes. With the "vlc" engine the OSD stays hidden and the player waits for
 * the resume choice and for the details.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import android.app.Activity
import android.view.View
import android.view.WindowManager
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.data.local.WatchHistoryManager
import com.obbedex.smartgoiptv.data.local.WatchProgressManager
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.ui.components.SharedControlButton
import com.obbedex.smartgoiptv.ui.components.SharedProgressBar
import com.obbedex.smartgoiptv.ui.components.SmartPlayer
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveIconButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptivePrimaryButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSecondaryButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveTypography
import com.obbedex.smartgoiptv.ui.components.rememberVideoPlayerState
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing
import com.obbedex.smartgoiptv.ui.viewmodels.MovieDetailsState
import com.obbedex.smartgoiptv.ui.viewmodels.MovieStreamState
import kotlinx.coroutines.delay

/**
 * Plays one movie (GET movies/{id}/stream). With saved progress it first offers Resume or Start
 * Over. Its OSD (ExoPlayer path) shows on a tap or key: seek bar, back/forward 10 s, play/pause.
 * On leaving it saves history and progress, and gives back the window flags, brightness and
 * lifecycle observer it took.
 */
@Composable
fun MoviePlayerScreen(
    navController: NavHostController,
    movieId: String,
    onNavigateUp: () -> Unit
) {
    val context = LocalContext.current
    val strings = localStrings.current
    val viewModel = moviesViewModel()
    // A non-numeric id gives null. Then the loading effect returns at once, Retry does nothing,
    // the progress saver gets null and the resume panel never shows.
    val movieIdInt = movieId.toIntOrNull()
    val watchHistoryManager = remember { WatchHistoryManager.getInstance(context) }
    val watchProgressManager = remember { WatchProgressManager.getInstance(context) }
    // "exoplayer" (the default) plays here; "vlc" opens the VLC player activity.
    val playerEngine = remember { AppSettingsManager.getInstance(context).playerMovies }
    val playerState = rememberVideoPlayerState()
    val showResumeDialog = remember { mutableStateOf(false) }
    // Saved position in milliseconds. The panel's text, the Resume seek and VLC's start position
    // all read it, and Start Over resets it to 0.
    val resumePosition = remember { mutableLongStateOf(0L) }
    // The OSD hides after 5 s of playback without a tap or key; each one restarts the wait.
    val showOsd = remember { mutableStateOf(true) }
    // This is only a counter that changes to restart the hide timer below; its value has no other
    // meaning.
    val osdTouches = remember { mutableIntStateOf(0) }
    val progressBarFocusRequester = remember { FocusRequester() }
    val playPauseFocusRequester = remember { FocusRequester() }
    // The effect restarts whenever a key changes, which cancels the pending delay. For example,
    // with the OSD shown at 0 s and a tap at 3 s, the OSD hides at 8 s. While paused, the
    // condition is false, so the OSD stays up.
    LaunchedEffect(showOsd.value, playerState.isPlaying, osdTouches.intValue) {
        if (showOsd.value && playerState.isPlaying) { delay(5_000); showOsd.value = false }
    }

    LaunchedEffect(movieIdInt) {
        if (movieIdInt == null) return@LaunchedEffect
        viewModel.loadMovieStream(movieIdInt, "auto")
        viewModel.loadMovieDetails(movieIdInt)
        // takeIf drops a saved position of 0, so such a movie, like one with no saved progress,
        // starts without the panel.
        watchProgressManager.getMovieProgress(movieIdInt)?.takeIf { it.positionMs > 0 }?.let {
            resumePosition.longValue = it.positionMs
            showResumeDialog.value = true
        }
    }

    // If the context is not an Activity, the window is null and the ?. calls below do nothing.
    val window = (context as? Activity)?.window
    DisposableEffect(window) {
        // FLAG_KEEP_SCREEN_ON stops the display from sleeping during playback. FLAG_SECURE keeps
        // the window out of screenshots and screen recordings.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_SECURE)
        @Suppress("DEPRECATION")
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        // The returned object acts as this effect's onDispose and receives the same window.
        WindowFlagsDisposable(window)
    }
    DisposableEffect(context) { BrightnessResetDisposable(context) }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        // Playback pauses with the app and goes on when it comes back.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // These set isPlaying, and SmartPlayer receives it through its isPlaying argument.
                // On resume, playback is set to on whether or not the user had paused before
                // leaving.
                Lifecycle.Event.ON_PAUSE -> playerState.isPlaying = false
                Lifecycle.Event.ON_RESUME -> playerState.isPlaying = true
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The owner and the observer go to the disposable that runs when this effect leaves.
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }
    DisposableEffect(movieIdInt) {
        // This effect is keyed by movieIdInt. When the id changes, the effect is disposed with the
        // old id, and its dispose step runs before a new one is created for the new id.
        PlaybackProgressSaveDisposable(movieIdInt, playerState, watchHistoryManager, watchProgressManager)
    }
    DisposableEffect(viewModel) { MoviesViewModelDisposable(viewModel) }

    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black)
            .onPreviewKeyEvent { showOsd.value = true; osdTouches.intValue++; false }
            .pointerInput(Unit) { awaitPointerEventScope { while (true) { awaitPointerEvent(PointerEventPass.Initial); osdTouches.intValue++ } } }
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { showOsd.value = !showOsd.value },
        contentAlignment = Alignment.Center
    ) {
        when (val state = viewModel.movieStreamState) {
            MovieStreamState.Loading -> CircularProgressIndicator(color = SmartGoThemeColors.colors.brandPrimary)
            is MovieStreamState.Error -> ErrorScreen(
                message = state.message,
                onRetry = { movieIdInt?.let { viewModel.retryMovieStream(it) } }
            )
            is MovieStreamState.Success -> {
                // The first non-null of sourceUrl, streamUrl and hlsUrl is used; if all three are
                // null, an empty string is passed on.
                val url = state.stream.sourceUrl ?: state.stream.streamUrl ?: state.stream.hlsUrl ?: ""
                val isVlc = playerEngine == "vlc"
                // VLC plays in its own activity from a start position and with the movie's title,
                // so it starts once the resume choice is made and the details are in; ExoPlayer
                // starts paused behind the dialog and seeks.
                if (!(isVlc && (showResumeDialog.value || viewModel.movieDetailsState is MovieDetailsState.Loading))) {
                    SmartPlayer(
                        videoUrl = url,
                        title = (viewModel.movieDetailsState as? MovieDetailsState.Success)?.movie?.name.orEmpty(),
                        playerEngine = playerEngine,
                        isPlaying = playerState.isPlaying && !showResumeDialog.value,
                        resumePosition = if (isVlc) resumePosition.longValue else 0L,
                        onPlayingChanged = { playerState.isPlaying = it },
                        onProgressChanged = { position, duration -> playerState.updateProgress(position, duration) },
                        seekToPosition = playerState.seekPosition,
                        playerState = playerState,
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
        }

        // Title and facts of the movie over the picture.
        val details = viewModel.movieDetailsState
        Row(
            modifier = Modifier.align(Alignment.TopStart).fillMaxWidth().padding(Spacing.medium),
            horizontalArrangement = Arrangement.spacedBy(Spacing.small),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AdaptiveIconButton(onClick = onNavigateUp) { BackButtonContent(strings) }
            if (details is MovieDetailsState.Success) {
                val movie = details.movie
                val info = MoviePlayerInfo(
                    id = movie.id.toString(),
                    title = movie.name.orEmpty(),
                    year = movie.year,
                    duration = movie.getDuration()?.let { "$it min" }.orEmpty(),
                    quality = movie.quality.orEmpty(),
                    rating = movie.getRating()
                )
                Column {
                    AdaptiveText(text = info.title, style = AdaptiveTypography.title(), color = Color.White)
                    // A year of 0 or below, a blank duration and a blank quality are dropped. The
                    // rating part always stays, because it begins with ★. For example, year 2020,
                    // no duration and quality "HD" give "2020  •  HD  •  ★ " followed by the
                    // rating.
                    AdaptiveText(
                        text = listOf(info.year.takeIf { it > 0 }?.toString(), info.duration, info.quality, "★ ${info.rating}")
                            .filter { !it.isNullOrBlank() }.joinToString("  •  "),
                        style = AdaptiveTypography.bodySmall(),
                        color = Color.White.copy(alpha = 0.8f)
                    )
                }
            }
        }

        // Bottom OSD from the series player's shared pieces; the commands go to VideoPlayer
        // through playerState (isPlaying, seekPosition).
        AnimatedVisibility(
            showOsd.value && !showResumeDialog.value && playerEngine != "vlc" && viewModel.movieStreamState is MovieStreamState.Success,
            modifier = Modifier.align(Alignment.BottomCenter)
        ) {
            Column(
                Modifier.fillMaxWidth().background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.8f))))
                    .padding(horizontal = Spacing.large, vertical = Spacing.medium),
                verticalArrangement = Arrangement.spacedBy(Spacing.small)
            ) {
                // The play/pause button's requester goes to the bar as its bottom-controls target,
                // and FocusRequester.Default fills the bar's own play/pause slot.
                SharedProgressBar(
                    progress = playerState.progress,
                    duration = playerState.duration,
                    currentTime = playerState.currentTimeFormatted,
                    totalTime = playerState.durationFormatted,
                    onSeek = remember(playerState) { { time -> playerState.seekTo(time) } },
                    progressFocusRequester = progressBarFocusRequester,
                    playPauseFocusRequester = FocusRequester.Default,
                    bottomControlsFocusRequester = playPauseFocusRequester
                )
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Spacing.medium, Alignment.CenterHorizontally)) {
                    // The Replay10 and Forward10 buttons seek by 10 through playerState, the same
                    // state that feeds SmartPlayer's seekToPosition.
                    SharedControlButton(Icons.Filled.Replay10, strings.playerRewind, false, { playerState.seekBackward(10) })
                    SharedControlButton(
                        icon = if (playerState.isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                        contentDescription = if (playerState.isPlaying) strings.playerPause else strings.playerPlay,
                        isFocused = false,
                        onClick = { playerState.togglePlayPause() },
                        focusRequester = playPauseFocusRequester
                    )
                    SharedControlButton(Icons.Filled.Forward10, strings.playerForward, false, { playerState.seekForward(10) })
                }
            }
        }

        // The null check smart-casts movieIdInt to Int for Start Over. The panel is composed last
        // in the Box, so it draws above the player and the OSD.
        if (showResumeDialog.value && movieIdInt != null) {
            Column(
                modifier = Modifier
                    .background(SmartGoThemeColors.colors.backgroundElevated, RoundedCornerShape(Spacing.small))
                    .padding(Spacing.large),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(Spacing.medium)
            ) {
                AdaptiveText(text = strings.movieResumeTitle, style = AdaptiveTypography.title(), color = SmartGoThemeColors.colors.textPrimary)
                AdaptiveText(
                    text = watchProgressManager.formatResumeTime(resumePosition.longValue),
                    style = AdaptiveTypography.body(),
                    color = SmartGoThemeColors.colors.textSecondary
                )
                Row(horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
                    // Hiding the panel first lets ExoPlayer play and lets VLC compose with
                    // resumePosition. seekTo then moves ExoPlayer to the saved spot. A key event
                    // on the button runs the same steps through ResumeDialogSeekKeyHandler.
                    AdaptivePrimaryButton(
                        text = strings.movieResume,
                        onClick = {
                            showResumeDialog.value = false
                            playerState.seekTo(resumePosition.longValue)
                        },
                        modifier = Modifier.onKeyEvent(ResumeDialogSeekKeyHandler(playerState, showResumeDialog, resumePosition))
                    )
                    // Resetting the position to 0 makes VLC start from the beginning. Clearing the
                    // stored progress means the panel will not come back the next time this movie
                    // opens.
                    AdaptiveSecondaryButton(
                        text = strings.movieStartOver,
                        onClick = {
                            resumePosition.longValue = 0L
                            watchProgressManager.clearMovieProgress(movieIdInt)
                            showResumeDialog.value = false
                        },
                        modifier = Modifier.onKeyEvent(
                            ResumeDialogRestartKeyHandler(watchProgressManager, movieIdInt, resumePosition, showResumeDialog)
                        )
                    )
                }
            }
        }
    }
}
