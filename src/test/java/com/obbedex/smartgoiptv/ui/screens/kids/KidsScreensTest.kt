/*
 * Exercises the kids zone against the test backend, signed in after freshContext has reset the
 * kids profile and settings singletons for each test. Some tests compose single screens whose
 * callbacks record ids. Others open the full navigation graph at kids home and check routes.
 * Screen-time tests advance the compose main clock and read AppSettingsManager's used minutes. PIN
 * tests try a wrong code, then the right one. The VLC test catches the activity that the kids
 * screen starts and launches it with ActivityScenario.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import android.app.Application
import android.content.Context
import android.view.KeyEvent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.test.core.app.ActivityScenario
import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.data.KidsProfileManager
import com.obbedex.smartgoiptv.data.freshContext
import com.obbedex.smartgoiptv.navigation.Screen
import com.obbedex.smartgoiptv.ui.screens.awaitUntil
import com.obbedex.smartgoiptv.ui.screens.player.VlcPlayerActivity
import com.obbedex.smartgoiptv.ui.screens.showGraph
import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The kids screens against the backend stand-in, signed in as its demo account. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2400dp")
class KidsScreensTest {
    @get:Rule
    val rule = createComposeRule()
    private lateinit var context: Context

    @Before
    fun setUp() {
        freshContext(KidsProfileManager::class.java to "INSTANCE", AppSettingsManager::class.java to "instance")
        context = TestBackend.signIn()
    }

    /**
     * Substring match, waiting at most ten seconds.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun homeShowsTheSectionsAndOpensThem() {
        var browsed: String? = null
        var played: String? = null
        // Callbacks by position: the third receives a category id, the fourth a playable id.
        rule.setContent { KidsHomeScreen({}, {}, { browsed = it }, { played = it }, {}, {}) }
        waitForText("Toon Time")
        rule.onNodeWithText("Cartoons").performClick()
        rule.onNodeWithText("Toon Time").performClick()
        // Cartoons is category 1; Toon Time plays as live_105, a type prefix with the content id.
        assertEquals("1", browsed)
        assertEquals("live_105", played)
    }

    @Test
    fun aCategoryOpensTheBrowserWithItsContent() {
        var category by mutableStateOf<String?>(null)
        var played: String? = null
        rule.setContent {
            // Switching on the category state moves from the list to the browser without a
            // navigation graph.
            category?.let { KidsContentBrowserScreen(it, {}, { id -> played = id }) }
                ?: KidsCategoriesScreen({}, { category = it })
        }
        rule.onNodeWithText("Cartoons").performClick()
        waitForText("Robot Picnic")
        rule.onNodeWithText("Pip and Pals").assertExists()
        rule.onNodeWithText("Robot Picnic").performClick()
        // Robot Picnic plays as movie 205.
        assertEquals("movie_205", played)
    }

    /** Waits for the player node tagged with a stream URL ending in [path]. */
    private fun waitForStream(path: String) = rule.waitUntil(10_000) {
        // endsWith, so the stream's host does not matter.
        rule.onAllNodes(SemanticsMatcher("stream $path") { it.config.getOrNull(SemanticsProperties.TestTag)?.endsWith(path) == true })
            .fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun thePlayerPlaysAMovieAnEpisodeAndAChannelByTheirIds() {
        var id by mutableStateOf("movie_205")
        // key(id) rebuilds KidsPlayerScreen for each id, so every change loads a new stream.
        rule.setContent { key(id) { KidsPlayerScreen(id) {} } }
        waitForStream("/media/movie/205.m3u8")
        id = "series_303"
        // series_303 leads to the stream of episode 4008, not to a series stream.
        waitForStream("/media/episode/4008.m3u8")
        // The channel's sourceUrl comes as a token; the player gets the plain URL.
        id = "live_105"
        waitForStream("/media/live/105.m3u8")
        waitForText("Toon Time")
    }

    @Test
    fun withTheTimeUsedUpThePlayerStopsAndThePinGivesThirtyMinutesBack() {
        val settings = AppSettingsManager.getInstance(context).apply {
            parentalPin = "1234"
            screenTimeLimit = 60
            checkAndResetDailyScreenTime()
            screenTimeUsedToday = 59
        }
        rule.setContent { KidsPlayerScreen("movie_205") {} }
        waitForStream("/media/movie/205.m3u8")
        // One minute of compose clock: 59 + 1 = 60 reaches the limit.
        rule.mainClock.advanceTimeBy(60_000)
        waitForText("Temps d'écran terminé")
        // Paused: further minutes are not counted.
        rule.mainClock.advanceTimeBy(120_000)
        // The count stopped at the limit.
        assertEquals(60, settings.screenTimeUsedToday)
        rule.onNodeWithText("Code parental").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("0000")
        rule.onNodeWithText("Valider").performClick()
        // A wrong code shows the error and keeps the lock screen up.
        rule.onNodeWithText("Code incorrect").assertExists()
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.onNode(hasSetTextAction()).performTextInput("1234")
        rule.onNodeWithText("Valider").performClick()
        rule.onNodeWithText("Temps d'écran terminé", substring = true).assertDoesNotExist()
        // The right PIN gives 30 minutes back: 60 − 30 = 30 used.
        assertEquals(30, settings.screenTimeUsedToday)
        // Playing again: the next minute counts.
        rule.mainClock.advanceTimeBy(60_000)
        assertEquals(31, settings.screenTimeUsedToday)
    }

    @Test
    fun theWizardCreatesAProfileThatTheHomeShows() {
        var done by mutableStateOf(false)
        // When the wizard calls back, kids home replaces it, so the new profile can be looked for
        // there.
        rule.setContent { if (done) KidsHomeScreen({}, {}, {}, {}, {}, {}) else KidsProfileSetupScreen({ done = true }) }
        rule.onNode(hasSetTextAction()).performTextInput("Zoé")
        rule.onNodeWithText("Next ->").performClick()
        rule.onNodeWithText("Next ->").performClick()
        // The age range is picked after two Next presses; two more lead to Start Watching.
        rule.onNodeWithText("6-8", substring = true).performClick()
        rule.onNodeWithText("Next ->").performClick()
        rule.onNodeWithText("Next ->").performClick()
        rule.onNodeWithText("Start Watching", substring = true).performClick()
        waitForText("Zoé")
        // The new profile is the last one in the manager's list.
        assertEquals("Zoé", KidsProfileManager.getInstance(context).profiles.last().name)
    }

    @Test
    fun withAPinSetAParentActionAsksForIt() {
        AppSettingsManager.getInstance(context).parentalPin = "1234"
        var left = false
        rule.setContent { KidsHomeScreen({ left = true }, {}, {}, {}, {}, {}) }
        // Sortir asks for the PIN; 0000 is refused and left stays false.
        rule.onNodeWithText("Sortir").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("0000")
        rule.onNodeWithText("✅ Valider").performClick()
        rule.onNodeWithText("PIN incorrect. Veuillez reessayer.").assertExists()
        assertEquals(false, left)
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.onNode(hasSetTextAction()).performTextInput("1234")
        rule.onNodeWithText("✅ Valider").performClick()
        rule.waitForIdle()
        assertEquals(true, left)
    }

    /** Kids home in the app's navigation graph, as home's "Kids" card opens it. */
    private fun graphAtKidsHome(): NavHostController = rule.showGraph(Screen.KidsHome.route).also { waitForText("Toon Time") }

    @Test
    fun homeOpensTheCategoriesAndACategoryItsBrowser() {
        val nav = graphAtKidsHome()
        rule.onNodeWithText("Catégories").performClick()
        rule.waitForIdle()
        // The categories screen is reached through the graph, not through a callback.
        assertEquals(Screen.KidsCategories.route, nav.currentDestination?.route)
        rule.onNodeWithText("Cartoons").performClick()
        waitForText("Robot Picnic")
        assertEquals(Screen.KidsContentBrowser.route, nav.currentDestination?.route)
    }

    @Test
    fun theParentBarOpensSettingsOnlyWithTheRightPin() {
        AppSettingsManager.getInstance(context).parentalPin = "1234"
        val nav = graphAtKidsHome()
        // The parent bar's button; a wrong PIN keeps the route at kids home.
        rule.onNodeWithText("⚙ Rodzic").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("0000")
        rule.onNodeWithText("✅ Valider").performClick()
        rule.onNodeWithText("PIN incorrect. Veuillez reessayer.").assertExists()
        assertEquals(Screen.KidsHome.route, nav.currentDestination?.route)
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.onNode(hasSetTextAction()).performTextInput("1234")
        rule.onNodeWithText("✅ Valider").performClick()
        rule.waitForIdle()
        // Only the right PIN leads to Settings.
        assertEquals(Screen.Settings.route, nav.currentDestination?.route)
    }

    @Test
    fun theHeaderCountsDownEachMinuteOnTheHome() {
        graphAtKidsHome()
        // Selecting Enfant 1 starts its 60-minute countdown; 30 minutes of clock later, 30 are
        // left.
        rule.onNodeWithText("Enfant 1").performClick()
        waitForText("60min left")
        rule.mainClock.advanceTimeBy(30 * 60_000L)
        waitForText("30min left")
    }

    @Test
    fun inVlcAKidsLiveItemPlaysAloneWithNoZappingNorPanel() {
        val app = context as Application
        AppSettingsManager.getInstance(app).playerKids = "vlc"
        graphAtKidsHome()
        rule.onNodeWithText("Toon Time").performClick()
        // Robolectric records the started activity's intent instead of running it, so the test
        // waits for that intent.
        rule.awaitUntil { shadowOf(app).peekNextStartedActivity() != null }
        // Launches the recorded intent for real, so the activity's state can be inspected.
        ActivityScenario.launch<VlcPlayerActivity>(shadowOf(app).nextStartedActivity).use { scenario ->
            scenario.onActivity { vlc ->
                rule.awaitUntil { !vlc.isLoadingChannels }
                // Channel up, channel down and centre, the keys that zap or open the panel; the
                // checks below show none of them took effect.
                listOf(KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_CHANNEL_DOWN, KeyEvent.KEYCODE_DPAD_CENTER).forEach { vlc.onKeyDown(it, null) }
                assertTrue(vlc.currentUrl.endsWith("/media/live/105.m3u8"))
                assertFalse(vlc.isChannelPanelVisible)
                // A single kids live item comes with no channel list.
                assertTrue(vlc.channels.isEmpty())
            }
        }
    }

    @Test
    fun theSelectedProfilesLimitRunsOutAndThePinGivesThirtyMinutes() {
        val settings = AppSettingsManager.getInstance(context).apply { parentalPin = "1234" }
        val nav = graphAtKidsHome()
        // Enfant 2's limit is 90 minutes; setting 89 used below leaves one.
        rule.onNodeWithText("Enfant 2").performClick()
        waitForText("90min left")
        settings.screenTimeUsedToday = 89
        // 89 + 1 = 90 reaches the limit.
        rule.mainClock.advanceTimeBy(60_000)
        waitForText("Time's Up!")
        // Exit asks for the PIN too, as every way out of the kids zone does.
        rule.onNodeWithText("Exit").performClick()
        waitForText("🔒 PIN Requis")
        // Still at kids home, since the exit waits for the PIN.
        assertEquals(Screen.KidsHome.route, nav.currentDestination?.route)
        // Cancels the exit prompt, then OK asks for the PIN that grants more time.
        rule.onNodeWithText("Annuler").performClick()
        rule.onNodeWithText("OK").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("1234")
        rule.onNodeWithText("✅ Valider").performClick()
        // The PIN gives thirty minutes, and the time's-up screen goes away.
        waitForText("30min left")
        rule.onNodeWithText("Time's Up!", substring = true).assertDoesNotExist()
    }
}
