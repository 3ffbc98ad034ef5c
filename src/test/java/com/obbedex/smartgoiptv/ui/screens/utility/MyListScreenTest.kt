package com.obbedex.smartgoiptv.ui.screens.utility

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.obbedex.smartgoiptv.data.freshContext
import com.obbedex.smartgoiptv.data.local.FavoritesManager
import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import com.obbedex.smartgoiptv.ui.viewmodels.awaitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** My List shows what the favourites hold, fetched from the stand-in, and a click opens it. */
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
        fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
        awaitUntil { shows("Last Convoy") && shows("Cold Files") && shows("Sport One") }

        compose.onNodeWithText("Cold Files").performClick()
        compose.onNodeWithText("Sport One").performClick()
        assertEquals(listOf("series 302", "channel 103"), opened)
    }
}
