package com.obbedex.smartgoiptv.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The ExoPlayer composable, playing the stand-in's episode stream. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    @get:Rule
    val compose = createComposeRule()

    /** A caller that hands the running player new callbacks and a new state: they, not the first ones, hear of pause and progress. */
    @Test
    fun newCallbacksAndStateReachTheRunningPlayer() {
        TestBackend.connect()
        val states = listOf(VideoPlayerState(), VideoPlayerState())
        var lastHeard = -1
        var generation by mutableIntStateOf(0)
        var playing by mutableStateOf(true)
        compose.mainClock.autoAdvance = false
        compose.setContent {
            val g = generation
            VideoPlayer(
                videoUrl = "${TestBackend.stub.vpnBaseUrl}media/episode/4002.m3u8",
                isPlaying = playing,
                onPlayingChanged = { lastHeard = g },
                onProgressChanged = { _, _ -> lastHeard = g },
                playerState = states[g],
            )
        }
        // The progress loop's delays run on the compose clock, the player on the looper's.
        fun playUntil(done: () -> Boolean) = compose.waitUntil(10_000) {
            compose.mainClock.advanceTimeBy(500)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            done()
        }
        playUntil { states[0].currentPosition > 0 }
        compose.runOnIdle { generation = 1; playing = false }
        playUntil { !states[0].isPlaying || !states[1].isPlaying }
        assertEquals(listOf(true, false, 1), listOf(states[0].isPlaying, states[1].isPlaying, lastHeard))
        val before = states[0].currentPosition
        compose.runOnIdle { playing = true }
        playUntil { states[1].currentPosition > 0 || states[0].currentPosition > before }
        assertEquals(before to 1, states[0].currentPosition to lastHeard)
    }
}
