package com.obbedex.smartgoiptv.ui.screens

import android.os.Looper
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.obbedex.smartgoiptv.navigation.SmartGoNavGraph
import com.obbedex.smartgoiptv.ui.adaptive.LocalDeviceConfiguration
import com.obbedex.smartgoiptv.ui.adaptive.rememberDeviceConfiguration
import com.obbedex.smartgoiptv.ui.theme.SmartGoIPTVTheme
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

/** Shows the app's navigation graph from [start], as MainActivity does; gives its controller. */
fun ComposeContentTestRule.showGraph(start: String): NavHostController {
    lateinit var nav: NavHostController
    setContent {
        nav = rememberNavController()
        SmartGoIPTVTheme {
            CompositionLocalProvider(LocalDeviceConfiguration provides rememberDeviceConfiguration()) { SmartGoNavGraph(nav, start) }
        }
    }
    return nav
}
