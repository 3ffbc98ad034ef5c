package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.runtime.DisposableEffectResult
import com.obbedex.smartgoiptv.data.local.WatchHistoryManager
import com.obbedex.smartgoiptv.data.local.WatchProgressManager
import com.obbedex.smartgoiptv.ui.components.VideoPlayerState

/** Disposable for DisposableEffect that saves playback progress on dispose. */
internal class PlaybackProgressSaveDisposable(
    private val mid: Int?,
    private val playerState: VideoPlayerState,
    private val watchHistoryManager: WatchHistoryManager,
    private val watchProgressManager: WatchProgressManager,
) : DisposableEffectResult {
    override fun dispose() {
        // Nothing is saved without an id or with a non-positive duration.
        if (mid != null && playerState.duration > 0) {
            // History takes whole seconds, truncated, so 125900 ms becomes 125. The progress save
            // below keeps raw milliseconds.
            watchHistoryManager.saveProgress(
                mid,
                "movie",
                (playerState.currentPosition / 1000).toInt(),
                (playerState.duration / 1000).toInt(),
            )
            watchProgressManager.saveMovieProgress(
                mid,
                playerState.currentPosition,
                playerState.duration,
            )
        }
    }
}
