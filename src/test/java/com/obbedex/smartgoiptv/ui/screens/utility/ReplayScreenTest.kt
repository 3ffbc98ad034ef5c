package com.obbedex.smartgoiptv.ui.screens.utility

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import com.obbedex.smartgoiptv.ui.viewmodels.awaitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Catch-up: a date chip lists that date's programmes, and a programme plays its replay stream. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class ReplayScreenTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun listsADatesProgrammesAndPlaysTheReplayStream() {
        TestBackend.signIn()
        val played = mutableListOf<String>()
        compose.setContent { ReplayScreen({}, { played += it }) }
        fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

        // Yesterday's whole day has ended, so all its programmes can be replayed.
        val yesterday = LocalDate.now().minusDays(1)
        val label = yesterday.format(DateTimeFormatter.ofPattern("EEE d MMM"))
        awaitUntil { shows(label) }
        compose.onNodeWithText(label).performClick()
        awaitUntil { shows("Night News") && shows("Midday Report") }

        // World News 24's first programme of that date: the stand-in's replay stream for it.
        compose.onAllNodesWithText("Night News")[0].performClick()
        // The URL goes out from an effect, which runs as Compose settles.
        awaitUntil { compose.waitForIdle(); played.isNotEmpty() }
        assertEquals(listOf("replay/101-$yesterday-0.m3u8"), played.map { it.substringAfter("/media/").substringBefore("?") })
    }
}
