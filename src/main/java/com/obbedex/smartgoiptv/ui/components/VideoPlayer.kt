package com.obbedex.smartgoiptv.ui.components

import android.net.Uri
import android.view.TextureView
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.PlaybackException
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.ui.AspectRatioFrameLayout
import android.os.Handler
import android.os.Looper
import com.obbedex.smartgoiptv.data.AppSettingsManager
import kotlinx.coroutines.delay

@Composable
fun VideoPlayer(
    videoUrl: String,
    isPlaying: Boolean = true,
    isLiveStream: Boolean = false,
    resumePosition: Long = 0L,
    onPlayingChanged: (Boolean) -> Unit = {},
    onProgressChanged: (currentPosition: Long, duration: Long) -> Unit = { _, _ -> },
    seekToPosition: Long? = null, // When this value changes, player will seek to this position
    volume: Float = 1f, // App-level volume control
    aspectRatio: VideoAspectRatio = VideoAspectRatio.FIT,
    playerState: VideoPlayerState? = null,
    onEnded: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // The listener and the progress loop below are made once, so they reach the latest callbacks
    // and state through these.
    val currentOnEnded by rememberUpdatedState(onEnded)
    val currentOnPlayingChanged by rememberUpdatedState(onPlayingChanged)
    val currentOnProgressChanged by rememberUpdatedState(onProgressChanged)
    val currentPlayerState by rememberUpdatedState(playerState)
    
    // Create TrackSelector for audio track selection
    val trackSelector = remember {
        DefaultTrackSelector(context, AdaptiveTrackSelection.Factory()).apply {
            // Text tracks follow the subtitles setting: off disables them; on also takes a track
            // with no language tag, which the selector would otherwise leave unselected.
            val subtitlesOn = AppSettingsManager.getInstance(context).subtitlesEnabled
            setParameters(
                buildUponParameters().setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !subtitlesOn).setSelectUndeterminedTextLanguage(subtitlesOn)
            )
        }
    }
    
    // Create ExoPlayer instance with optimized settings for live streaming
    val exoPlayer = remember {
        // Buffer settings - balance between memory and smooth playback
        val bufferSettings = if (isLiveStream) {
            // Live streams: Moderate buffer to prevent stuttering but avoid lag
            val minBuffer = 3000  // 3 seconds minimum
            // DefaultLoadControl rejects the values unless both start thresholds are at most
            // minBuffer and minBuffer is at most maxBuffer. Here 500 and 1500 are at most 3000,
            // and 3000 is at most 15000.
            val maxBuffer = 15000 // 15 seconds maximum
            val bufferForPlayback = 500   // Start with 0.5s
            val bufferForRebuffer = 1500  // Resume after 1.5s rebuffer
            Triple(minBuffer, maxBuffer, Pair(bufferForPlayback, bufferForRebuffer))
        } else {
            // VOD: larger buffers for file playback
            val minBuffer = 15000  // 15 seconds
            // The same ordering applies here: 2000 and 4000 are at most 15000, and 15000 is at
            // most 50000.
            val maxBuffer = 50000  // 50 seconds
            val bufferForPlayback = 2000  // 2 seconds
            val bufferForRebuffer = 4000  // 4 seconds
            Triple(minBuffer, maxBuffer, Pair(bufferForPlayback, bufferForRebuffer))
        }
        
        // Create RenderersFactory with decoder fallback enabled for better compatibility
        val renderersFactory = DefaultRenderersFactory(context).apply {
            // If a decoder fails to initialise, the next matching decoder is tried.
            setEnableDecoderFallback(true)
            // Extension decoders are ranked before the platform ones when they are present.
            setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
        }
        
        // remember has no keys, so the player is built once. Later changes to isLiveStream or
        // resumePosition do not rebuild it, and the first buffer settings stay.
        ExoPlayer.Builder(context)
            .setTrackSelector(trackSelector)
            .setRenderersFactory(renderersFactory)
            .setLoadControl(
                DefaultLoadControl.Builder()
                    .setBufferDurationsMs(
                        bufferSettings.first,          // Min buffer
                        bufferSettings.second,         // Max buffer
                        bufferSettings.third.first,    // Buffer for playback start
                        bufferSettings.third.second    // Buffer for rebuffer
                    )
                    .setPrioritizeTimeOverSizeThresholds(true)  // Better for real-time streaming
                    .build()
            )
            .setBandwidthMeter(DefaultBandwidthMeter.getSingletonInstance(context))
            .build().apply {
                playWhenReady = isPlaying
                repeatMode = Player.REPEAT_MODE_OFF  // Disable looping
                videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                
                // Configure MediaItem with live stream optimizations
                val mediaItem = MediaItem.Builder()
                    .setUri(Uri.parse(videoUrl))
                    .setLiveConfiguration(
                        MediaItem.LiveConfiguration.Builder()
                            .setMaxPlaybackSpeed(1.02f)  // Allow slight speed up to catch up with live
                            .setMinPlaybackSpeed(0.98f)  // Allow slight slow down for stability
                            .build()
                    )
                    .build()
                
                setMediaItem(mediaItem)
                prepare()
                
                // Seek to resume position if needed
                if (resumePosition > 0) {
                    // Zero or a negative value starts from the default position.
                    seekTo(resumePosition)
                }
            }
    }
    
    // Track current position and duration for seek bar
    var currentPosition by remember { mutableLongStateOf(0L) }
    var duration by remember { mutableLongStateOf(0L) }
    
    // Retry count for error recovery (managed before player listener setup)
    var retryCount by remember { mutableIntStateOf(0) }
    
    // Sync playerState with trackSelector once it's created
    LaunchedEffect(trackSelector, playerState) {
        // playerState gets the same selector the player uses, so its track choices reach this
        // player.
        playerState?.trackSelector = trackSelector
    }
    
    // Reset player when URL changes
    LaunchedEffect(videoUrl) {
        // This also runs on first composition, so the URL given to the builder is set and prepared
        // again here.
        exoPlayer.apply {
            // Update MediaItem with live stream optimizations
            val newMediaItem = MediaItem.Builder()
                .setUri(Uri.parse(videoUrl))
                .setLiveConfiguration(
                    MediaItem.LiveConfiguration.Builder()
                        .setMaxPlaybackSpeed(1.02f)
                        .setMinPlaybackSpeed(0.98f)
                        .build()
                )
                .build()
            
            // This must match the MediaItem built in the remember block, or the first URL and
            // later URLs would play with different live settings.
            setMediaItem(newMediaItem)
            
            // Prepare with new source
            prepare()
            
            // Seek to resume position if needed
            if (resumePosition > 0) {
                seekTo(resumePosition)
            }
            
            // Reset retry count
            retryCount = 0
            // The error and count are cleared here so a new URL starts with the full retry budget.
            playerState?.error = null
            playerState?.retryCount = 0
        }
    }
    
    // Update play state
    LaunchedEffect(isPlaying) {
        exoPlayer.playWhenReady = isPlaying
    }
    
    // Handle seek requests from parent
    LaunchedEffect(seekToPosition) {
        // Null means no seek. Passing the same position again does not seek, because the key is
        // unchanged.
        seekToPosition?.let { position ->
            exoPlayer.seekTo(position)
        }
    }
    
    // Apply app-level volume control
    LaunchedEffect(volume) {
        // Out-of-range input is clamped. For example, 1.5 becomes 1.0 and -0.2 becomes 0.
        exoPlayer.volume = volume.coerceIn(0f, 1f)
    }
    
    // Retry mechanism for buffering failures
    LaunchedEffect(playerState?.retryCount) {
        val currentRetry = playerState?.retryCount ?: 0
        // Retries only when playerState reports more attempts than this composable has counted and
        // fewer than 3 have been used. For example, a local count of 1 and a reported 2 moves the
        // count to 2, waits 2 s, then prepares again.
        if (currentRetry > retryCount && retryCount < 3) {
            retryCount = currentRetry
            // If retryCount in playerState changes again during this wait, the effect restarts and
            // this prepare is skipped.
            delay(2000) // Wait 2 seconds before retry
            exoPlayer.prepare()
        }
    }
    
    DisposableEffect(exoPlayer) {
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // CRITICAL: Ignore false events during active buffering
                // This prevents false "Stopped" state from network jitter
                if (exoPlayer.playbackState == Player.STATE_BUFFERING && !isPlaying) {
                    // While buffering, a false isPlaying is dropped, so listeners keep their last
                    // playing state until buffering ends.
                    return // Ignore - we're just buffering, not actually stopped
                }
                
                currentOnPlayingChanged(isPlaying)
                // Only events that survive the buffering filter reach the callback and
                // playerState.
                currentPlayerState?.isPlaying = isPlaying
            }
            
            override fun onPlaybackStateChanged(state: Int) {
                // Update buffering state
                currentPlayerState?.isBuffering = state == Player.STATE_BUFFERING
            }
            
            override fun onPlayerError(error: androidx.media3.common.PlaybackException) {
                // Handle network errors, unsupported formats, and audio decoding failures
                val errorMessage = when (error.errorCode) {
                    PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> 
                        "Network connection failed"
                    PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> 
                        "Connection timeout"
                    PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED ->
                        "Invalid video format"
                    PlaybackException.ERROR_CODE_DECODER_INIT_FAILED ->
                        "Codec not supported"
                    PlaybackException.ERROR_CODE_DECODING_FAILED ->
                        "Audio/Video decoding failed"
                    else -> "Playback error: ${error.message}"
                }
                
                // Decoder init failures, or decoding failures mentioning audio
                val isAudioDecoderError = error.errorCode == PlaybackException.ERROR_CODE_DECODER_INIT_FAILED ||
                    (error.errorCode == PlaybackException.ERROR_CODE_DECODING_FAILED &&
                        error.message?.contains("audio", ignoreCase = true) == true)
                
                // Try to recover once by resetting audio track selection
                if (isAudioDecoderError && retryCount == 0) {
                    // Audio recovery is tried only on the first error since the last URL change,
                    // and it spends one of the 3 retries. It returns before setError, so the error
                    // is not shown while the recovery is pending.
                    retryCount++
                    Handler(Looper.getMainLooper()).postDelayed({
                        try {
                            // Clear audio track overrides
                            trackSelector.setParameters(
                                trackSelector.buildUponParameters()
                                    .clearOverridesOfType(C.TRACK_TYPE_AUDIO)
                            )
                            // Retry playback
                            exoPlayer.prepare()
                        } catch (e: Exception) {
                            // Ignore nested errors
                        }
                    }, 500)
                    return // Don't show error yet, we're trying to fix it
                }
                
                // The error is published before the retry, so it stays visible while the delayed
                // prepare runs.
                currentPlayerState?.error = errorMessage
                
                // Retry mechanism (max 3 attempts)
                if (retryCount < 3) {
                    // retryCount is shared with the audio recovery and the playerState-driven
                    // retry, and it is reset only when the URL changes. After an audio recovery (0
                    // to 1), at most two more delayed prepares follow (1 to 2, 2 to 3).
                    retryCount++
                    // Wait 2 seconds before retry
                    Handler(Looper.getMainLooper()).postDelayed({
                        try {
                            // Exceptions from a delayed prepare are swallowed so the posted retry
                            // never throws on the main looper.
                            exoPlayer.prepare()
                        } catch (e: Exception) {
                            // Ignore nested errors
                        }
                    }, 2000)
                }
            }
            
            override fun onEvents(player: Player, events: Player.Events) {
                // Called after the single callbacks of the same change (isPlaying false among
                // them), so what onEnded starts is not undone by them.
                if (events.contains(Player.EVENT_PLAYBACK_STATE_CHANGED) && player.playbackState == Player.STATE_ENDED) currentOnEnded()
            }

            override fun onTracksChanged(tracks: Tracks) {
                // Each track change is forwarded as a whole to playerState.
                currentPlayerState?.updateTracks(tracks)
            }
        }
        
        exoPlayer.addListener(listener)
        
        // The listener is removed before stop and release, so those calls do not reach the error
        // and retry handlers.
        onDispose {
            // Remove listener first to prevent any callbacks during cleanup
            exoPlayer.removeListener(listener)
            // Stop the player to stop audio immediately
            exoPlayer.stop()
            // Clear video surface
            exoPlayer.clearVideoSurface()
            // Release resources
            exoPlayer.release()
            // Clear the registry
            VideoSurfaceRegistry.clearActiveSurface = null
            // Clearing the registry stops outside callers from reaching this released player or
            // its surface.
            VideoSurfaceRegistry.stopActivePlayback = null
        }
    }
    
    // Update progress periodically
    LaunchedEffect(exoPlayer) {
        while (true) {
            // Progress is not reported while paused or buffering, so the last reported values
            // stay.
            if (exoPlayer.isPlaying) {
                val newPosition = exoPlayer.currentPosition
                // Duration is unknown (negative) until the media reports it, so it is reported as
                // 0.
                val newDuration = exoPlayer.duration.coerceAtLeast(0L)
                
                // Only update if values changed significantly
                if (kotlin.math.abs(newPosition - currentPosition) > 500 || newDuration != duration) {
                    currentPosition = newPosition
                    duration = newDuration
                    currentOnProgressChanged(currentPosition, duration)
                    currentPlayerState?.updateProgress(currentPosition, duration)
                }
            }
            // The loop runs until the effect leaves composition, and delay is where cancellation
            // takes effect.
            delay(500)
        }
    }
    
    // Create VideoSurfaceRegistry callbacks in AndroidView factory
    // so they have access to the view reference for proper visibility control
    AndroidView(
        factory = { context ->
            AspectRatioFrameLayout(context).apply {
                // This is set here and again in update, so a later aspectRatio change reaches the
                // existing view.
                resizeMode = aspectRatio.mode
                setBackgroundColor(android.graphics.Color.BLACK)
                
                val textureView = TextureView(context).apply {
                    layoutParams = android.widget.FrameLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    
                    // Store surface reference for cleanup
                    var videoSurface: android.view.Surface? = null
                    
                    surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                        override fun onSurfaceTextureAvailable(surface: android.graphics.SurfaceTexture, width: Int, height: Int) {
                            // Release previous surface if exists
                            videoSurface?.release()
                            
                            // Create single surface instance
                            videoSurface = android.view.Surface(surface)
                            // The registry callbacks below capture this TextureView and this
                            // surface, and each new surface replaces the callbacks from the
                            // previous one.
                            exoPlayer.setVideoSurface(videoSurface)
                            
                            // NOW we have access to 'this' TextureView - set up registry callbacks
                            VideoSurfaceRegistry.clearActiveSurface = {
                                // Hide TextureView IMMEDIATELY for instant black screen
                                visibility = View.INVISIBLE
                                
                                // Detach and cleanup surface
                                exoPlayer.clearVideoSurface()
                                // The surface is detached from the player before release, so the
                                // player never renders into a released surface.
                                videoSurface?.release()
                                videoSurface = null
                            }
                            
                            VideoSurfaceRegistry.stopActivePlayback = {
                                // Hide TextureView IMMEDIATELY for instant black screen
                                visibility = View.INVISIBLE
                                
                                // Stop playback FIRST
                                exoPlayer.playWhenReady = false
                                // playWhenReady is cleared before stop so the player does not
                                // resume once it is prepared again.
                                exoPlayer.stop()
                                
                                // Detach and cleanup surface
                                exoPlayer.clearVideoSurface()
                                videoSurface?.release()
                                videoSurface = null
                            }
                        }
                        
                        override fun onSurfaceTextureSizeChanged(surface: android.graphics.SurfaceTexture, width: Int, height: Int) {
                            // Not needed but required by interface
                        }
                        
                        override fun onSurfaceTextureDestroyed(surface: android.graphics.SurfaceTexture): Boolean {
                            // Cleanup
                            exoPlayer.setVideoSurface(null)
                            videoSurface?.release()
                            videoSurface = null
                            
                            // Clear registry
                            VideoSurfaceRegistry.clearActiveSurface = null
                            VideoSurfaceRegistry.stopActivePlayback = null
                            
                            // Returning true lets the TextureView release the SurfaceTexture
                            // itself.
                            return true
                        }
                        
                        override fun onSurfaceTextureUpdated(surface: android.graphics.SurfaceTexture) {
                            // Called when surface is updated
                        }
                    }
                }
                // The texture view is added first, so the subtitle view added below draws over it.
                addView(textureView)
                
                // Add subtitle view on top
                val subtitleView = androidx.media3.ui.SubtitleView(context).apply {
                    layoutParams = android.widget.FrameLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    
                    androidx.media3.common.text.CueGroup.EMPTY_TIME_ZERO
                    
                    // Configure subtitle style for better visibility
                    setStyle(androidx.media3.ui.CaptionStyleCompat(
                        android.graphics.Color.WHITE,  // foreground color
                        android.graphics.Color.TRANSPARENT,  // background color
                        android.graphics.Color.TRANSPARENT,  // window color
                        androidx.media3.ui.CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW,
                        android.graphics.Color.BLACK,  // edge color
                        android.graphics.Typeface.DEFAULT_BOLD
                    ))
                    
                    // Set appropriate sizing for subtitles
                    setFractionalTextSize(0.05f)
                    // Sizes are fractions of the view height, so the text scales with the player
                    // size.
                    setBottomPaddingFraction(0.08f)
                }
                addView(subtitleView)
                
                // Update aspect ratio on video size changes and subtitle view when cues change
                exoPlayer.addListener(object : Player.Listener {
                    override fun onVideoSizeChanged(videoSize: androidx.media3.common.VideoSize) {
                        // A zero width or height is skipped to avoid dividing by zero. For
                        // example, 1920x1080 gives 1.777.
                        if (videoSize.width > 0 && videoSize.height > 0) {
                            setAspectRatio(videoSize.width.toFloat() / videoSize.height)
                        }
                    }
                    
                    override fun onCues(cueGroup: androidx.media3.common.text.CueGroup) {
                        // Cues are pushed by hand because this SubtitleView is not bound to the
                        // player.
                        subtitleView.setCues(cueGroup.cues)
                    }
                })
            }
        },
        update = { view ->
            // Update resize mode when aspect ratio changes
            view.resizeMode = aspectRatio.mode
        },
        modifier = modifier
    )
}

@Composable
fun rememberVideoPlayerState(): VideoPlayerState {
    // The state is kept across recompositions and is lost when this call leaves composition.
    return remember { VideoPlayerState() }
}
