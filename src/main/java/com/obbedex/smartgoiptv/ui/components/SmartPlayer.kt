/*
 * Picks one of two playback paths from the engine string. For "vlc" it puts the callbacks and the
 * channel and category data into the shared VlcPlayerBridge object, then starts VlcPlayerActivity
 * with the stream details as intent extras and leaves only a black box on screen. Any other engine
 * renders VideoPlayer inline with the same playback inputs. The bridge lists and selection are
 * written before the activity is started, in the same effect.
 */
package com.obbedex.smartgoiptv.ui.components

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.obbedex.smartgoiptv.network.models.Category
import com.obbedex.smartgoiptv.network.models.LiveTvChannel
import com.obbedex.smartgoiptv.ui.screens.player.VlcPlayerActivity
import com.obbedex.smartgoiptv.ui.screens.player.VlcPlayerBridge

@Composable
fun SmartPlayer(
    videoUrl: String,
    title: String = "",
    playerEngine: String = "exoplayer",
    isPlaying: Boolean = true,
    isLiveStream: Boolean = false,
    resumePosition: Long = 0L,
    onPlayingChanged: (Boolean) -> Unit = {},
    onProgressChanged: (Long, Long) -> Unit = { _, _ -> },
    seekToPosition: Long? = null,
    volume: Float = 1f,
    aspectRatio: VideoAspectRatio = VideoAspectRatio.FIT,
    playerState: VideoPlayerState? = null,
    liveTvChannels: List<LiveTvChannel> = emptyList(),
    liveTvCategories: List<Category> = emptyList(),
    selectedChannelIndex: Int = 0,
    selectedCategoryId: Int = -1,
    onVlcChannelChanged: (Int) -> Unit = {},
    vlcZapping: Boolean = true,
    onEnded: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // The match is exact and case-sensitive, so the default "exoplayer" or any other value,
    // including "VLC", takes the inline VideoPlayer branch.
    if (playerEngine == "vlc") {
        val context = LocalContext.current

        // Callbacks re-register when any of them changes; onDispose clears all four so the bridge
        // keeps no reference after this composable leaves.
        DisposableEffect(onProgressChanged, onPlayingChanged, onVlcChannelChanged, onEnded) {
            VlcPlayerBridge.onProgressChanged = onProgressChanged
            VlcPlayerBridge.onPlayingChanged = onPlayingChanged
            VlcPlayerBridge.onChannelChanged = onVlcChannelChanged
            VlcPlayerBridge.onEnded = onEnded
            onDispose {
                VlcPlayerBridge.onProgressChanged = null
                VlcPlayerBridge.onPlayingChanged = null
                VlcPlayerBridge.onChannelChanged = null
                VlcPlayerBridge.onEnded = null
            }
        }

        // A change to any key starts VlcPlayerActivity again; for example, moving
        // selectedChannelIndex from 2 to 3 relaunches it. vlcZapping is read but is not a key, so
        // changing only that flag does not relaunch.
        LaunchedEffect(videoUrl, title, isLiveStream, resumePosition, liveTvChannels, liveTvCategories, selectedChannelIndex, selectedCategoryId) {
            // An empty or whitespace-only URL skips both the bridge updates and the launch.
            if (videoUrl.isBlank()) return@LaunchedEffect

            VlcPlayerBridge.channels = liveTvChannels
            VlcPlayerBridge.categories = liveTvCategories
            // Negative indexes are clamped, so -1 becomes 0; the category id, whose default is -1,
            // is passed through unchanged.
            VlcPlayerBridge.selectedChannelIndex = selectedChannelIndex.coerceAtLeast(0)
            VlcPlayerBridge.selectedCategoryId = selectedCategoryId

            val intent = Intent(context, VlcPlayerActivity::class.java).apply {
                putExtra("video_url", videoUrl)
                putExtra("title", title)
                putExtra("is_live", isLiveStream)
                putExtra("resume_position", resumePosition)
                putExtra("zapping", vlcZapping)
            }
            context.startActivity(intent)
        }

        // A black placeholder fills this composable's area while playback runs in the separate
        // activity.
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(Color.Black)
        )
    } else {
        // Title, channel lists, selection, onVlcChannelChanged and vlcZapping are not passed here,
        // so they only affect the VLC path.
        VideoPlayer(
            videoUrl = videoUrl,
            isPlaying = isPlaying,
            isLiveStream = isLiveStream,
            resumePosition = resumePosition,
            onPlayingChanged = onPlayingChanged,
            onProgressChanged = onProgressChanged,
            seekToPosition = seekToPosition,
            volume = volume,
            aspectRatio = aspectRatio,
            playerState = playerState,
            onEnded = onEnded,
            modifier = modifier
        )
    }
}
