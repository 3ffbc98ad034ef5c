/*
 * Drives the app's real navigation graph from the home route and checks that each home card or
 * top-bar icon lands on its section's destination. The local helper opens clicks a target, lets
 * composition settle, compares the controller's current route with the expected screen, then pops
 * back and waits for home again. Every check therefore starts from the same home entry. Targets
 * are passed as lambdas, so their nodes are looked up again after each return to home.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.obbedex.smartgoiptv.ui.screens.showGraph
import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From home to each section's first screen through the app's navigation graph, signed in. */
@RunWith(RobolectricTestRunner::class)
// Wide enough for all the home section cards.
@Config(qualifiers = "w1280dp-h800dp")
class SmartGoNavGraphTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun homeOpensEachSection() {
        TestBackend.signIn()
        val nav = rule.showGraph(Screen.Home.route)
        // The section cards come from the stand-in's home sections.
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Kids").fetchSemanticsNodes().isNotEmpty() }
        // The order matters: the next click must not land before the pop has brought home back as
        // the current destination.
        fun opens(target: () -> SemanticsNodeInteraction, screen: Screen) {
            target().performClick()
            rule.waitForIdle()
            assertEquals(screen.route, nav.currentDestination?.route)
            // popBackStack changes the controller's state, so it runs on the UI thread.
            rule.runOnUiThread { nav.popBackStack() }
            rule.waitUntil(20_000) { nav.currentDestination?.route == Screen.Home.route }
        }
        // onFirst is used because a label such as Live TV can match more than one node; the first
        // match is clicked.
        opens({ rule.onAllNodesWithText("Live TV").onFirst() }, Screen.LiveTvCategories)
        opens({ rule.onAllNodesWithText("Movies").onFirst() }, Screen.MoviesCategories)
        opens({ rule.onAllNodesWithText("Series").onFirst() }, Screen.SeriesCategories)
        opens({ rule.onAllNodesWithText("Kids").onFirst() }, Screen.KidsHome)
        opens({ rule.onAllNodesWithText("Downloads").onFirst() }, Screen.DownloadsManager)
        // The top-bar actions have no visible text, so they are found by content description;
        // Profile leads to Settings, not to a profile screen.
        opens({ rule.onNodeWithContentDescription("Search") }, Screen.Search)
        opens({ rule.onNodeWithContentDescription("Favorites") }, Screen.MyList)
        opens({ rule.onNodeWithContentDescription("Notifications") }, Screen.Notifications)
        opens({ rule.onNodeWithContentDescription("Profile") }, Screen.Settings)
    }
}
