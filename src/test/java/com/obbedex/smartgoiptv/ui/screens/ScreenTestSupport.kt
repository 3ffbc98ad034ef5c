package com.obbedex.smartgoiptv.ui.screens

import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs composition and the main looper (its clock too, for the view models' coroutines) until
 * [done] holds, while the stand-in's replies arrive.
 */
fun ComposeContentTestRule.awaitUntil(done: () -> Boolean) {
    repeat(500) {
        waitForIdle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not met in time")
}

/** [awaitUntil] some node shows [text]. */
fun ComposeContentTestRule.awaitText(text: String) = awaitUntil { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
