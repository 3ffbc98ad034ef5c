/*
 * Plays a URL with LibVLC inside Compose, drawing into a TextureView wrapped in a FrameLayout. The
 * composable remembers one LibVLC and one MediaPlayer and drives them from keyed effects. One
 * effect loads media once the URL is non-blank and the surface is attached, and others apply play
 * state, seeks, volume and aspect ratio when those parameters change. Player events come back
 * through a single listener into the callbacks and the optional VideoPlayerState, which also gets
 * track lists from updateVlcTracks on each Playing event. The surface listener attaches and
 * detaches the video output, and disposal releases the player before LibVLC.
 */
package com.obbedex.smartgoiptv.ui.components

import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import android.widget.FrameLayout
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.coroutines.delay
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer

/**
 * VLC-based video player.
 * Uses TextureView for Compose-compatible rendering.
 */
@Composable
fun VlcVideoPlayer(
    videoUrl: String,
    isPlaying: Boolean = true,
    isLiveStream: Boolean = false,
    resumePosition: Long = 0L,
    onPlayingChanged: (Boolean) -> Unit = {},
    onProgressChanged: (position: Long, duration: Long) -> Unit = { _, _ -> },
    seekToPosition: Long? = null,
    volume: Float = 1.0f,
    aspectRatio: VideoAspectRatio = VideoAspectRatio.FIT,
    playerState: VideoPlayerState? = null,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current

    // Remembered so the option list is built only once; it is passed only to the LibVLC
    // constructor below, so a later change has no effect on an existing instance.
    val vlcOptions = remember {
        arrayListOf(
            // Rendering
            "--no-drop-late-frames",
            "--no-skip-frames",
            // Network
            "--rtsp-tcp",
            "--network-caching=3000",
            "--live-caching=2000",
            "--file-caching=1500",
            // Decoding
            "--avcodec-skiploopfilter=1",
            "--avcodec-skip-frame=0",
            "--avcodec-skip-idct=0",
            // Misc
            "--no-video-title-show",
            "--vout=android-display",
            "--android-display-chroma=RV32",
            "--no-mediacodec-dr"
        )
    }

    // Both are remembered without keys, so one LibVLC and one player live for the composable's
    // whole time in composition, and a new videoUrl reuses them.
    val libVLC = remember { LibVLC(context, vlcOptions) }
    val mediaPlayer = remember { MediaPlayer(libVLC) }
    var currentPosition by remember { mutableLongStateOf(0L) }
    var duration by remember { mutableLongStateOf(0L) }
    // Written by the TextureView listener and used as a key by the loading effect, so a change
    // from false to true starts a load; it returns to false when the surface is destroyed.
    val surfaceReady = remember { mutableStateOf(false) }
    // Retry counter the error handler uses when no playerState is given; reset to 0 after each
    // successful media load.
    val localRetryCount = remember { mutableStateOf(0) }
    // The view's size, for the Fill ratio.
    val windowSize = remember { mutableStateOf(0 to 0) }
    // The event listener below is made once, so it reaches the latest callbacks and state through
    // these.
    val currentOnPlayingChanged by rememberUpdatedState(onPlayingChanged)
    val currentOnProgressChanged by rememberUpdatedState(onProgressChanged)
    val currentPlayerState by rememberUpdatedState(playerState)

    // Register mediaPlayer with playerState
    LaunchedEffect(mediaPlayer, playerState) {
        // Runs again if a different playerState is passed, so the new holder receives the same
        // player.
        playerState?.vlcMediaPlayer = mediaPlayer
    }

    // Only set media and play when BOTH URL and surface are ready
    LaunchedEffect(videoUrl, surfaceReady.value) {
        // A surface that is destroyed and recreated toggles surfaceReady, which reloads the
        // current URL from resumePosition rather than from where playback stopped.
        if (videoUrl.isNotBlank() && surfaceReady.value) {
            try {
                // Stopping first ends any earlier media before the new one replaces it.
                mediaPlayer.stop()
                val media = Media(libVLC, Uri.parse(videoUrl))
                media.setHWDecoderEnabled(true, false)
                media.addOption(":clock-jitter=0")
                media.addOption(":clock-synchro=0")
                media.addOption(":android-display-chroma=RV32")
                media.addOption(":no-mediacodec-dr")
                mediaPlayer.media = media
                // The local Media handle is released right after it is handed to the player and is
                // not used again here.
                media.release()
                if (isPlaying) {
                    mediaPlayer.play()
                }

                if (resumePosition > 0) {
                    // Waits half a second after play before seeking, so resumePosition 90000 jumps
                    // to the 90 second mark; if the URL changes during the wait, the effect is
                    // cancelled and the seek is skipped.
                    delay(500)
                    mediaPlayer.time = resumePosition
                }
                // Clearing the error and both retry counters gives each new load a fresh budget of
                // retries.
                playerState?.error = null
                playerState?.retryCount = 0
                localRetryCount.value = 0
            } catch (e: Exception) {
                // Load failures are reported only through playerState; without one they are
                // dropped.
                playerState?.error = "VLC: ${e.message}"
            }
        }
    }

    // Handle play/pause
    LaunchedEffect(isPlaying) {
        // Checks the player's actual state, so play or pause is issued only when it would change
        // something.
        if (isPlaying && !mediaPlayer.isPlaying) {
            mediaPlayer.play()
        } else if (!isPlaying && mediaPlayer.isPlaying) {
            mediaPlayer.pause()
        }
    }

    // Handle seek
    LaunchedEffect(seekToPosition) {
        // Keyed on the value, so asking for the same position twice in a row does not seek again,
        // and a stream that is not seekable ignores the request.
        seekToPosition?.let { position ->
            if (mediaPlayer.isSeekable) {
                mediaPlayer.time = position
            }
        }
    }

    // Handle volume
    LaunchedEffect(volume) {
        // Maps the float onto VLC's 0 to 100 scale and clamps it: 0.5 gives 50, 1.5 gives 100 and
        // -0.2 gives 0.
        mediaPlayer.volume = (volume * 100).toInt().coerceIn(0, 100)
    }

    // Handle aspect ratio: Fit and Zoom keep VLC's own fit, Fill stretches to the view's ratio and
    // the fixed modes force theirs.
    LaunchedEffect(aspectRatio, windowSize.value) {
        val (width, height) = windowSize.value
        // For Fill, a 1920 by 1080 view yields "1920:1080", and before the view has a size it
        // falls back to null like Fit; any other mode passes its label straight to VLC.
        mediaPlayer.aspectRatio = when (aspectRatio) {
            VideoAspectRatio.FIT, VideoAspectRatio.ZOOM -> null
            VideoAspectRatio.FILL -> "$width:$height".takeIf { width > 0 && height > 0 }
            else -> aspectRatio.label
        }
    }

    // Event listeners
    DisposableEffect(mediaPlayer) {
        // Created once per player; it reads the callbacks and playerState through the
        // rememberUpdatedState values, so later recompositions are seen without re-registering.
        val listener = MediaPlayer.EventListener { event ->
            when (event.type) {
                MediaPlayer.Event.Buffering -> {
                    // Any fill level below 100 counts as buffering, so 42.5 sets true and 100 sets
                    // false.
                    currentPlayerState?.isBuffering = event.buffering < 100f
                }
                MediaPlayer.Event.Playing -> {
                    currentOnPlayingChanged(true)
                    currentPlayerState?.isPlaying = true
                    currentPlayerState?.isBuffering = false
                    // Track lists are refreshed on every Playing event, so they are read again
                    // after each pause and resume too.
                    updateVlcTracks(mediaPlayer, currentPlayerState)
                }
                MediaPlayer.Event.Paused, MediaPlayer.Event.Stopped,
                MediaPlayer.Event.EndReached -> {
                    currentOnPlayingChanged(false)
                    currentPlayerState?.isPlaying = false
                }
                MediaPlayer.Event.EncounteredError -> {
                    currentPlayerState?.error = "VLC playback error"
                    // Each error schedules a stop and replay 2 seconds later, at most three times.
                    // With no playerState the count is kept locally.
                    val retryCount = currentPlayerState?.retryCount ?: localRetryCount.value
                    // A count of 2 is raised to 3 and still retries; once it reads 3, the branch
                    // is skipped until the next successful load resets it.
                    if (retryCount < 3) {
                        currentPlayerState?.retryCount = retryCount + 1
                        localRetryCount.value = retryCount + 1
                        // Posted on the main looper so the stop and play run later, outside this
                        // event callback; failures in them are swallowed.
                        Handler(Looper.getMainLooper()).postDelayed({
                            try {
                                mediaPlayer.stop()
                                mediaPlayer.play()
                            } catch (_: Exception) {}
                        }, 2000)
                    }
                }
                MediaPlayer.Event.TimeChanged -> {
                    // Negative time or length readings are clamped to 0 before they are reported.
                    currentPosition = mediaPlayer.time.coerceAtLeast(0L)
                    duration = mediaPlayer.length.coerceAtLeast(0L)
                    currentOnProgressChanged(currentPosition, duration)
                    currentPlayerState?.updateProgress(currentPosition, duration)
                }
                MediaPlayer.Event.LengthChanged -> {
                    // Only the local duration changes here, so callers see the new length on the
                    // next TimeChanged.
                    duration = mediaPlayer.length.coerceAtLeast(0L)
                }
            }
        }
        mediaPlayer.setEventListener(listener)

        onDispose {
            // The listener is removed first so no event reaches the callbacks during teardown, and
            // the player is released before the LibVLC it was created from.
            mediaPlayer.setEventListener(null)
            try {
                val vout = mediaPlayer.vlcVout
                if (vout.areViewsAttached()) {
                    vout.detachViews()
                }
            } catch (_: Exception) {}
            mediaPlayer.stop()
            mediaPlayer.release()
            libVLC.release()
        }
    }

    // The factory runs once, so the TextureView and its listener are built a single time for this
    // player.
    AndroidView(
        factory = { ctx ->
            FrameLayout(ctx).apply {
                setBackgroundColor(android.graphics.Color.BLACK)
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                val textureView = TextureView(ctx).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                        override fun onSurfaceTextureAvailable(
                            surfaceTexture: SurfaceTexture, width: Int, height: Int
                        ) {
                            val vout = mediaPlayer.vlcVout
                            // Points the video output at this TextureView with its current size,
                            // and records the size so the Fill aspect effect recomputes.
                            vout.setVideoView(this@apply)
                            vout.setWindowSize(width, height)
                            windowSize.value = width to height
                            if (!vout.areViewsAttached()) {
                                vout.attachViews()
                            }
                            // Set last, after the views are attached, so loading starts only once
                            // output has somewhere to render.
                            surfaceReady.value = true
                        }

                        override fun onSurfaceTextureSizeChanged(
                            surfaceTexture: SurfaceTexture, width: Int, height: Int
                        ) {
                            mediaPlayer.vlcVout.setWindowSize(width, height)
                            windowSize.value = width to height
                            // Setting true again does not restart loading when the value is
                            // already true; here only the size update has an effect.
                            surfaceReady.value = true
                        }

                        override fun onSurfaceTextureDestroyed(
                            surfaceTexture: SurfaceTexture
                        ): Boolean {
                            surfaceReady.value = false
                            try {
                                val vout = mediaPlayer.vlcVout
                                if (vout.areViewsAttached()) {
                                    vout.detachViews()
                                }
                            } catch (_: Exception) {}
                            // Returning true tells the TextureView to release the SurfaceTexture
                            // itself.
                            return true
                        }

                        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {}
                    }
                }
                addView(textureView)
            }
        },
        modifier = modifier
    )
}

/**
 * Updates VideoPlayerState with available subtitle and audio tracks.
 * Video qualities are set to an empty list.
 */
private fun updateVlcTracks(mediaPlayer: MediaPlayer, playerState: VideoPlayerState?) {
    // Without a state holder there is nowhere to store tracks, so nothing is read.
    if (playerState == null) return

    try {
        // Discover subtitle tracks
        val subTracks = mediaPlayer.spuTracks
        val subtitleTrackInfos = mutableListOf<TrackInfo>()
        // index is the position in VLC's list and groupIndex holds VLC's own track id. A null list yields an
        // empty list.
        subTracks?.forEachIndexed { index, desc ->
            subtitleTrackInfos.add(
                TrackInfo(
                    index = index,
                    groupIndex = desc.id,
                    label = desc.name ?: "Subtitle ${index + 1}",
                    language = null
                )
            )
        }
        // Subtitles are assigned before audio is read, so a failure while reading audio leaves the
        // new subtitle list beside the previous audio list.
        playerState.subtitleTracks = subtitleTrackInfos

        // Discover audio tracks
        val audioTrackList = mediaPlayer.audioTracks
        val audioTrackInfos = mutableListOf<TrackInfo>()
        // Same mapping as for subtitles; an unnamed track is labelled by position, so the first
        // becomes "Audio 1".
        audioTrackList?.forEachIndexed { index, desc ->
            audioTrackInfos.add(
                TrackInfo(
                    index = index,
                    groupIndex = desc.id,
                    label = desc.name ?: "Audio ${index + 1}",
                    language = null
                )
            )
        }
        playerState.audioTracks = audioTrackInfos

        // No quality levels are reported for VLC
        playerState.videoQualities = emptyList()
    } catch (_: Exception) {
        // Ignore track discovery failures
    }
}
