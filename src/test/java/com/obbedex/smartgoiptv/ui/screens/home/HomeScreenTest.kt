/*
 * Checks the home dashboard in two ways. The first test shows HomeScreen alone with no-op
 * callbacks and records only the live TV player callback. The second runs inside the navigation
 * graph after two playbacks reported through VlcPlayerBridge. It first resets the settings and
 * watch-progress singletons through freshContext and picks VLC for movies and series. It then
 * polls the server's continue-watching list before reopening home.
 */
package com.obbedex.smartgoiptv.ui.screens.home

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.navigation.compose.rememberNavController
import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.data.WatchProgressManager
import com.obbedex.smartgoiptv.data.freshContext
import com.obbedex.smartgoiptv.data.local.WatchHistoryManager
import com.obbedex.smartgoiptv.data.repository.UserRepository
import com.obbedex.smartgoiptv.navigation.Screen
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import com.obbedex.smartgoiptv.i18n.FrenchStrings
import com.obbedex.smartgoiptv.ui.screens.awaitText
import com.obbedex.smartgoiptv.ui.screens.awaitUntil
import com.obbedex.smartgoiptv.ui.screens.player.VlcPlayerBridge
import com.obbedex.smartgoiptv.ui.screens.showGraph
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.obbedex.smartgoiptv.data.local.WatchProgressManager as LocalWatchProgressManager

/** The dashboard shows the stand-in's sections and rows, and a tapped channel opens its player. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h900dp")
class HomeScreenTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun showsTheRowsAndATappedChannelOpensItsPlayer() {
        TestBackend.signIn()
        val opened = mutableListOf<String>()
        compose.setContent {
            // One no-op shared by the many String callbacks; only the live TV player callback
            // records anything.
            val none = { _: String -> }
            HomeScreen(
                rememberNavController(), {}, {}, {}, {}, {}, {}, {}, {}, none, none, none,
                onNavigateToLiveTvPlayer = { opened += it }, none, none, none, {},
            )
        }
        compose.awaitText("Live TV")
        // Picks the vertically scrolling dashboard, not the horizontal rows, which also accept
        // scroll-to-node.
        val dashboard = compose.onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
        // Scrolls in two steps, the trending heading first and then the channel.
        dashboard.performScrollToNode(hasText(FrenchStrings.homeTrending))
        dashboard.performScrollToNode(hasText("World News 24"))
        compose.onNodeWithText("World News 24").performClick()
        // The channel's id, 101, reaches the live TV player callback as a String.
        assertEquals(listOf("101"), opened)
    }

    /**
     * Part of a movie and of an episode played (the VLC activity reports the position), then
     * closed: home, opened anew, lists both in continue watching, from the server.
     */
    @Test
    fun watchedMovieAndEpisodeShowInContinueWatching() {
        // Each pair names a class and the field that holds its instance, handed to freshContext
        // before the sign-in.
        freshContext(
            AppSettingsManager::class.java to "instance", WatchHistoryManager::class.java to "INSTANCE",
            WatchProgressManager::class.java to "instance", LocalWatchProgressManager::class.java to "instance",
        )
        val context = TestBackend.signIn()
        // VLC for both movies and series, so playback reports go through VlcPlayerBridge, whose
        // callback the test calls itself.
        AppSettingsManager.getInstance(context).apply { playerMovies = "vlc"; playerSeries = "vlc" }
        val nav = compose.showGraph(Screen.Home.route)
        // Opens a player route and waits until VlcPlayerBridge holds a progress callback. It
        // reports one position and duration, then leaves and waits for the callback to be cleared.
        fun watch(route: String, positionMs: Long, durationMs: Long) {
            compose.runOnUiThread { nav.navigate(route) }
            compose.awaitUntil { VlcPlayerBridge.onProgressChanged != null }
            compose.runOnUiThread { VlcPlayerBridge.onProgressChanged!!(positionMs, durationMs) }
            compose.runOnUiThread { nav.popBackStack() }
            compose.awaitUntil { VlcPlayerBridge.onProgressChanged == null }
        }
        // Movie 201: 6,000,000 − 1,200,000 = 4,800,000 ms left, the 80 min awaited below.
        watch("movies/player/201", 1_200_000, 6_000_000)
        // Series 301, season 1, episode 1: 2,700,000 − 600,000 = 2,100,000 ms left, or 35 min.
        watch("series/player/301/1/1", 600_000, 2_700_000)
        // Home loads its dashboard once per visit: wait for the server, then open it as a sign-in does.
        val server = UserRepository.getInstance(context)
        compose.awaitUntil {
            val ids = (runBlocking { server.getContinueWatching() } as? ApiResult.Success)?.data?.map { it.id }.orEmpty()
            // Both ids must be on the server's list before home is reopened.
            ids.containsAll(listOf(201, 4001))
        }
        // popUpTo with inclusive replaces the old home entry, so home is created anew and loads
        // its dashboard again.
        compose.runOnUiThread { nav.navigate(Screen.Home.route) { popUpTo(Screen.Home.route) { inclusive = true } } }
        compose.awaitText("Live TV")
        val dashboard = compose.onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
        dashboard.performScrollToNode(hasText(FrenchStrings.homeContinueWatching))
        // The cards give the time left: 80 min of the movie, 35 of the episode.
        compose.awaitText("Harbour Lights S1E1")
        compose.awaitText("35 min")
        compose.awaitText("80 min")
    }
}
