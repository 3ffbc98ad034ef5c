/*
 * When the effect is disposed, records where playback stopped in up to three stores. Watch history
 * gets seconds and a background sync, but only for a known episode with a positive duration. If
 * the series id parses as an integer, the series-level manager gets the current season, episode
 * and millisecond position. The local manager also gets a per-episode entry keyed by the episode
 * hash when the duration is positive.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableIntState

import com.obbedex.smartgoiptv.data.WatchProgressManager
import com.obbedex.smartgoiptv.data.local.WatchHistoryManager
import com.obbedex.smartgoiptv.data.local.WatchProgressManager as LocalWatchProgressManager
import com.obbedex.smartgoiptv.ui.components.VideoPlayerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WatchProgressSaveEffect(
    private val episodeId: Int?,
    private val playerState: VideoPlayerState,
    private val watchHistoryManager: WatchHistoryManager,
    private val seriesId: String,
    private val watchProgressManager: WatchProgressManager,
    private val localProgressManager: LocalWatchProgressManager,
    private val currentEpisodeHash: Int,
    private val seasonNumberState: MutableIntState,
    private val episodeNumberState: MutableIntState
) : DisposableEffectResult {
    override fun dispose() {
        if (episodeId != null && playerState.duration > 0) {
            // Positions are converted from milliseconds with integer division by 1000, so 125900
            // is stored as 125 seconds.
            watchHistoryManager.saveProgress(
                contentId = episodeId,
                contentType = "episode",
                progressSeconds = (playerState.currentPosition / 1000).toInt(),
                durationSeconds = (playerState.duration / 1000).toInt()
            )
            // Then to the account (home's continue-watching), outliving the closing player.
            CoroutineScope(Dispatchers.IO).launch { watchHistoryManager.syncWithApi() }
        }

        // A non-numeric series id skips both series saves below.
        val seriesIdInt = seriesId.toIntOrNull()
        if (seriesIdInt != null) {
            // Season and episode are read from state at dispose time, so they hold the last values
            // written before the player closed.
            val seasonNum = seasonNumberState.intValue
            val episodeNum = episodeNumberState.intValue

            // Unlike the other two saves, this one runs even when the duration is zero.
            watchProgressManager.saveSeriesEpisode(
                seriesId = seriesIdInt,
                seasonNumber = seasonNum,
                episodeNumber = episodeNum,
                positionMs = playerState.currentPosition,
                durationMs = playerState.duration
            )

            // Salvar progresso no sistema local por episódio
            if (playerState.duration > 0) {
                localProgressManager.saveSeriesProgress(
                    seriesId = seriesIdInt,
                    episodeId = currentEpisodeHash,
                    positionMs = playerState.currentPosition,
                    durationMs = playerState.duration
                )
            }
        }
    }
}
