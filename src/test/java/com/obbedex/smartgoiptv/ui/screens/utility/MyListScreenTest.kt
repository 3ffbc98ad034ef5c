package com.obbedex.smartgoiptv.ui.screens.utility

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.obbedex.smartgoiptv.data.freshContext
import com.obbedex.smartgoiptv.data.local.FavoritesManager
import com.obbedex.smartgoiptv.data.repository.UserRepository
import com.obbedex.smartgoiptv.i18n.FrenchStrings
import com.obbedex.smartgoiptv.navigation.Screen
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.MyListItem
import com.obbedex.smartgoiptv.ui.screens.awaitText
import com.obbedex.smartgoiptv.ui.screens.showGraph
import kotlinx.coroutines.runBlocking
import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import com.obbedex.smartgoiptv.ui.viewmodels.awaitUntil
import com.obbedex.smartgoiptv.ui.screens.awaitUntil as awaitShown
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * My List shows what the favourites hold, fetched from the stand-in, and a click opens it; in the
 * app's graph it merges the account's list and reloads when it comes back into view.
 */
@RunWith(RobolectricTestRunner::class)
// Tall enough for all three rows of cards.
@Config(qualifiers = "w1280dp-h1400dp")
class MyListScreenTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun showsTheFavouritesAndOpensThem() {
        freshContext(FavoritesManager::class.java to "INSTANCE")
        FavoritesManager.getInstance(TestBackend.signIn()).apply {
            addFavorite(202, "movie")
            addFavorite(302, "series")
            addFavorite(103, "channel")
        }
        val opened = mutableListOf<String>()
        compose.setContent {
            MyListScreen({}, { opened += "movie $it" }, { opened += "series $it" }, { opened += "channel $it" })
        }
        awaitUntil { shows("Last Convoy") && shows("Cold Files") && shows("Sport One") }

        compose.onNodeWithText("Cold Files").performClick()
        compose.onNodeWithText("Sport One").performClick()
        assertEquals(listOf("series 302", "channel 103"), opened)
    }

    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** A movie that the account's list holds on the server (added on another device) shows. */
    @Test
    fun theAccountsListOnTheServerShows() {
        freshContext(FavoritesManager::class.java to "INSTANCE")
        val server = UserRepository.getInstance(TestBackend.signIn())
        runBlocking { server.addToMyList("movie", 205) }
        try {
            compose.showGraph(Screen.MyList.route)
            compose.awaitText("Robot Picnic")
        } finally {
            runBlocking { server.removeFromMyList(205) }
        }
    }

    @Test
    fun aRemovalInDetailsIsGoneOnBack() {
        freshContext(FavoritesManager::class.java to "INSTANCE")
        FavoritesManager.getInstance(TestBackend.signIn()).apply { addFavorite(204, "movie"); addFavorite(302, "series") }
        val nav = compose.showGraph(Screen.MyList.route)
        compose.awaitText("Letters Home")
        compose.onNodeWithText("Letters Home").performClick()
        press(FrenchStrings.listRemove)
        compose.runOnUiThread { nav.popBackStack() }
        compose.awaitShown { shows("Cold Files") && !shows("Letters Home") }
    }

    /** An add and a removal in details reach the account's list, so My List, merging it anew as at a start, leaves the movie out. */
    @Test
    fun detailsChangesReachTheAccount() {
        freshContext(FavoritesManager::class.java to "INSTANCE")
        val context = TestBackend.signIn()
        FavoritesManager.getInstance(context).addFavorite(302, "series")
        val server = UserRepository.getInstance(context)
        fun held() = (runBlocking { server.getMyList("movie") } as ApiResult.Success<List<MyListItem>>).data.any { it.id == 203 }
        val nav = compose.showGraph(Screen.MovieDetails.createRoute("203"))
        press(FrenchStrings.watchAddToList)
        compose.awaitShown { held() }
        press(FrenchStrings.listRemove)
        compose.awaitShown { !held() }
        compose.runOnUiThread { nav.navigate(Screen.MyList.route) }
        compose.awaitShown { shows("Cold Files") && !shows("Quiet Rooms") }
    }

    /** Scrolls details to [button] once it shows, and clicks it. */
    private fun press(button: String) {
        compose.awaitShown {
            runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(button)) }.isSuccess
        }
        compose.onNodeWithText(button).performClick()
    }
}
