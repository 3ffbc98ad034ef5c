package com.obbedex.smartgoiptv.ui.screens.utility

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.obbedex.smartgoiptv.navigation.Screen
import com.obbedex.smartgoiptv.ui.screens.awaitText
import com.obbedex.smartgoiptv.ui.screens.awaitUntil
import com.obbedex.smartgoiptv.ui.screens.showGraph
import com.obbedex.smartgoiptv.ui.screens.player.VlcPlayerActivity
import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Catch-up from Live TV: a date chip lists that date's programmes, and a programme plays its replay stream. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class ReplayScreenTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun liveTvOpensReplayWhichPlaysAProgrammesReplayStream() {
        val app = TestBackend.signIn() as Application
        compose.showGraph(Screen.LiveTvCategories.route)
        // The header's label, in French as with no language chosen.
        compose.onNodeWithContentDescription("Replay").performClick()

        // Yesterday's whole day has ended, so all its programmes can be replayed.
        val yesterday = LocalDate.now().minusDays(1)
        val label = yesterday.format(DateTimeFormatter.ofPattern("EEE d MMM"))
        compose.awaitText(label)
        compose.onNodeWithText(label).performClick()
        compose.awaitText("Midday Report")

        // World News 24's first programme of that date: the stand-in's replay stream for it.
        compose.onAllNodesWithText("Night News")[0].performClick()
        compose.awaitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(VlcPlayerActivity::class.java.name, started.component?.className)
        assertEquals("replay/101-$yesterday-0.m3u8", started.getStringExtra("video_url")?.substringAfter("/media/")?.substringBefore("?"))
        assertEquals(false, started.getBooleanExtra("is_live", true))
    }
}
