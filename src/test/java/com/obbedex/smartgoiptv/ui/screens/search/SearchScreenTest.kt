/*
 * Drives the search screen with typed queries and watches both what it shows and what it records.
 * setUp resets the search-history singleton, signs in, builds the history manager from that
 * context, and mounts the screen with four callbacks. The last three append "movie", "series" or
 * "channel" plus the id to opened. Each test types into the single text field, then polls with
 * awaitUntil, because results and history writes arrive asynchronously.
 */
package com.obbedex.smartgoiptv.ui.screens.search

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.obbedex.smartgoiptv.data.freshContext
import com.obbedex.smartgoiptv.data.local.SearchHistoryManager
import com.obbedex.smartgoiptv.i18n.FrenchStrings
import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import com.obbedex.smartgoiptv.ui.viewmodels.awaitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Search: the stand-in's titles, the filter chips, dispatch by type, and recent searches. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class SearchScreenTest {
    @get:Rule
    val compose = createComposeRule()

    private val opened = mutableListOf<String>()
    private lateinit var history: SearchHistoryManager

    @Before
    fun setUp() {
        // Clears the singleton named by its field, so the getInstance call below does not reuse a
        // manager left by an earlier test.
        freshContext(SearchHistoryManager::class.java to "instance")
        history = SearchHistoryManager.getInstance(TestBackend.signIn())
        compose.setContent {
            SearchScreen({}, { opened += "movie $it" }, { opened += "series $it" }, { opened += "channel $it" })
        }
    }

    /**
     * Fetches nodes instead of asserting, so it returns false rather than throwing and can sit
     * inside polling loops. Matching is on the whole text, case included.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * The only node with a set-text action is the search field. Input goes into it after any text
     * it already holds, which is why the blank-query test clears it first.
     */
    private fun type(query: String) = compose.onNode(hasSetTextAction()).performTextInput(query)

    @Test
    fun findsTheServersTitlesAndAFilterNarrowsThem() {
        type("Harbour")
        awaitUntil { shows("Iron Harbour") && shows("Harbour Lights") }

        compose.onNodeWithText(FrenchStrings.searchSeries).performClick()
        // The series chip drops the movie result, so the test awaits that first and then checks
        // that the series result stayed.
        awaitUntil { !shows("Iron Harbour") }
        assertEquals(true, shows("Harbour Lights"))
    }

    @Test
    fun aResultOpensTheCallbackOfItsType() {
        type("Harbour")
        awaitUntil { shows("Harbour Lights") }
        compose.onNodeWithText("Harbour Lights").performClick()
        compose.onNodeWithText("Iron Harbour").performClick()
        // The list follows the click order: the series 301 comes before the movie 201.
        assertEquals(listOf("series 301", "movie 201"), opened)
    }

    @Test
    fun aQueryJoinsRecentSearchesAndABlankOneSearchesNothing() {
        type("Convoy")
        awaitUntil { shows("Last Convoy") }
        // The history stores the query lowercased, "Convoy" becoming "convoy", and puts the newest
        // entry first.
        awaitUntil { history.getRecentSearches().firstOrNull() == "convoy" }

        compose.onNode(hasSetTextAction()).performTextClearance()
        type("   ")
        // Blank: the recent searches show again, and nothing new joins them.
        awaitUntil { shows("convoy") }
        assertEquals("convoy", history.getRecentSearches().first())
        // Since matching is exact, "convoy" above can only be the history entry, never the result
        // "Last Convoy".
        assertEquals(false, shows("Last Convoy"))
    }
}
