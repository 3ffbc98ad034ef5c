package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.runtime.DisposableEffectResult
import com.obbedex.smartgoiptv.data.local.WatchHistoryManager
import com.obbedex.smartgoiptv.data.local.WatchProgressManager
import com.obbedex.smartgoiptv.ui.components.VideoPlayerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Disposable for DisposableEffect that saves playback progress on dispose, then sends it to the
 * account (the server's continue-watching, which home shows).
 */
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
            // Outlives the closing player, so the request is not cancelled with it.
            CoroutineScope(Dispatchers.IO).launch { watchHistoryManager.syncWithApi() }
        }
    }
}
