package com.obbedex.smartgoiptv.ui.screens.livetv

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.input.key.NativeKeyEvent
import androidx.compose.ui.test.performScrollToIndex
import androidx.navigation.compose.rememberNavController
import com.google.gson.JsonObject
import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.data.cache.AppCache
import com.obbedex.smartgoiptv.i18n.FrenchStrings
import com.obbedex.smartgoiptv.navigation.Screen
import com.obbedex.smartgoiptv.data.freshContext
import com.obbedex.smartgoiptv.ui.screens.awaitText
import com.obbedex.smartgoiptv.ui.screens.awaitUntil
import com.obbedex.smartgoiptv.ui.screens.exoPlayerOf
import com.obbedex.smartgoiptv.ui.screens.showGraph
import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The shared stand-in, signed in as "demo", with the app's caches emptied. */
internal fun signedInBackend(): Context = TestBackend.signIn().also { AppCache.clearAll() }

/**
 * Adds a category "Paged" of 501 channels to the shared stand-in's data while [block] runs: the
 * app asks for pages of 500, so it needs that many for a second page. The data file stays small.
 */
private fun withPagedCategory(block: () -> Unit) {
    val added = (1..501).map { n -> JsonObject().apply { addProperty("id", 5000 + n); addProperty("name", "Paged $n"); addProperty("category_id", 5) } }
    val category = JsonObject().apply { addProperty("id", 5); addProperty("name", "Paged") }
    TestBackend.withStandInData("live_categories" to listOf(category), "channels" to added, block = block)
}

internal fun ComposeTestRule.waitForText(text: String) =
    waitUntil(15_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** The Live TV screens against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
// A TV-sized screen, as the default device configuration (a 1920x1080 TV) lays these screens out.
@Config(qualifiers = "w1280dp-h720dp")
// A sandbox of its own: in a shared one, state left by earlier classes (PinEntryDialogTest, then
// SearchViewModelTest) keeps Compose from ever idling here.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveTvScreensTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()
    private lateinit var context: Context

    @Before
    fun setUp() {
        context = signedInBackend()
    }

    @Test
    fun categoriesShowTheStandInsAndAClickReportsTheId() {
        var clicked: String? = null
        compose.setContent {
            LiveTvCategoriesScreen({}, { clicked = it }, {}, {}, {}, {}, {}, {}, {})
        }
        compose.waitForText("Sports")
        compose.onNodeWithText("News").performClick()
        assertEquals("1", clicked)
    }

    @Test
    fun channelListShowsTheCategoryAndLoadsTheNextPage() = withPagedCategory {
        compose.setContent { LiveTvChannelListScreen("5", {}, {}, {}, {}) }
        compose.waitForText("Paged 1")
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(499)
        // Page 2 holds the 501st channel alone.
        compose.waitUntil(15_000) {
            runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToIndex(500) }.isSuccess
        }
        compose.waitForText("Paged 501")
    }

    @Test
    fun livePlayerHandsTheChannelsStreamUrlToThePlayer() {
        val app = context as Application
        AppSettingsManager.getInstance(app).playerLive = "vlc"
        compose.setContent { LiveTvPlayerScreen(rememberNavController(), "101", {}) }
        // The replies resume on the main looper, which waitUntil doesn't run for a condition that
        // reads no nodes.
        compose.awaitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(true, started.getStringExtra("video_url")?.endsWith("/media/live/101.m3u8"))
        assertEquals(true, started.getBooleanExtra("is_live", false))
    }

    @Test
    fun epgShowsTheStandInsProgrammesForAChannel() {
        compose.setContent { EpgScreen({}, {}) }
        compose.waitForText("World News 24")
        compose.waitForText("Night News")
    }

    @Test
    fun epgTapSelectsTheThirdChannelAndASecondTapOpensItsPlayer() {
        val nav = compose.showGraph(Screen.Epg.route)
        compose.awaitText("Sport One")
        // Only the selected row lists programme titles; Sport One's day starts with this one.
        compose.onNodeWithText("Sport One").performClick()
        compose.awaitText("Classic Matches")
        compose.onNodeWithText("Sport One").performClick()
        compose.awaitUntil { nav.currentDestination?.route == Screen.LiveTvPlayer.route }
        assertEquals("103", nav.currentBackStackEntry?.arguments?.getString("channelId"))
    }

    /** On TV, Down then Enter, and Down then OK, on the selected row's programmes: one player each for that channel. */
    @Test
    fun epgEnterAndOkOnTheSelectedRowEachOpenTheChannelOnce() {
        val nav = compose.showGraph(Screen.Epg.route)
        // Down and up, as a remote sends them: the up comes while the guide still shows.
        fun press(code: Int) = compose.runOnUiThread {
            listOf(NativeKeyEvent.ACTION_DOWN, NativeKeyEvent.ACTION_UP).forEach { compose.activity.dispatchKeyEvent(NativeKeyEvent(it, code)) }
        }.also { compose.waitForIdle() }
        for (code in listOf(NativeKeyEvent.KEYCODE_ENTER, NativeKeyEvent.KEYCODE_DPAD_CENTER)) {
            // The selected (first) row's programmes take the focus.
            compose.awaitUntil { compose.onAllNodes(isFocused(), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
            press(NativeKeyEvent.KEYCODE_DPAD_DOWN)
            press(code)
            compose.awaitUntil { nav.currentDestination?.route == Screen.LiveTvPlayer.route }
            assertEquals(listOf("102"), nav.currentBackStack.value.filter { it.destination.route == Screen.LiveTvPlayer.route }.map { it.arguments?.getString("channelId") })
            compose.runOnUiThread { nav.popBackStack() }
        }
    }

    @Test
    fun epgHeaderShowsTheCurrentTime() {
        compose.showGraph(Screen.Epg.route)
        compose.awaitUntil { compose.onAllNodesWithText(SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun withExoPlayerForLiveACategoryOpensTheChannelListAndAChannelPlays() {
        freshContext(AppSettingsManager::class.java to "instance")
        val nav = compose.showGraph(Screen.Settings.route)
        compose.onNodeWithText(FrenchStrings.settingsPlayback).performClick()
        // The first engine choice is Live TV's.
        compose.onAllNodesWithText(FrenchStrings.playerEngineExoPlayer)[0].performClick()
        compose.runOnUiThread { nav.navigate(Screen.LiveTvCategories.route) }
        compose.waitForText("News")
        compose.onNodeWithText("News").performClick()
        assertEquals(Screen.LiveTvChannelList.route, nav.currentDestination?.route)
        compose.waitForText("City Info")
        compose.onNodeWithText("City Info").performClick()
        compose.awaitUntil { exoPlayerOf(compose.activity.window.decorView, "/media/live/102.m3u8")?.isPlaying == true }
    }
}
