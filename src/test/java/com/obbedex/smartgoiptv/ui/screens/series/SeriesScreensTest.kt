/*
 * Exercises the series category, list, details and player screens against the test backend with
 * French strings. setUp resets the settings, progress, history and favourites singletons and signs
 * in, so each test starts from empty local state. Tests either mount one screen with setContent or
 * enter the app's graph with showGraph. They then poll the semantics tree with waitFor or
 * awaitUntil, because data and playback arrive asynchronously. Player tests find ExoPlayer
 * instances through the activity window and move playback on by idling the main looper in
 * half-second steps.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.navigation.compose.rememberNavController
import com.google.gson.JsonObject
import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.data.WatchProgressManager
import com.obbedex.smartgoiptv.data.freshContext
import com.obbedex.smartgoiptv.data.local.FavoritesManager
import com.obbedex.smartgoiptv.data.local.WatchHistoryManager
import com.obbedex.smartgoiptv.i18n.FrenchStrings
import com.obbedex.smartgoiptv.navigation.Screen
import com.obbedex.smartgoiptv.ui.screens.awaitUntil
import com.obbedex.smartgoiptv.ui.screens.exoPlayerOf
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
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.obbedex.smartgoiptv.data.local.WatchProgressManager as LocalWatchProgressManager

/** The series screens against the backend stand-in (French texts, the default table). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2400dp")
class SeriesScreensTest {
    /**
     * An Android compose rule, rather than a plain one, exposes the activity whose window
     * decorView episodePlayer searches for players.
     */
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()
    private val strings = FrenchStrings
    /**
     * Assigned in setUp from signIn. The settings and progress managers in the tests are fetched
     * from it.
     */
    private lateinit var context: Context

    @Before
    fun setUp() {
        freshContext(
            AppSettingsManager::class.java to "instance",
            WatchProgressManager::class.java to "instance",
            LocalWatchProgressManager::class.java to "instance",
            WatchHistoryManager::class.java to "INSTANCE",
            FavoritesManager::class.java to "INSTANCE",
        )
        context = TestBackend.signIn()
    }

    /**
     * Polls for up to 10 s until any node matches, and fails the test on timeout.
     */
    private fun waitFor(matcher: SemanticsMatcher) =
        compose.waitUntil(10_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    /**
     * The player tests use this to find the node whose tag carries the stream URL, matching only
     * the URL's ending path.
     */
    private fun tagEndsWith(suffix: String) = SemanticsMatcher("test tag ends with $suffix") {
        it.config.getOrNull(SemanticsProperties.TestTag)?.endsWith(suffix) == true
    }

    /** Titles in reading order of the grid (top, then left). */
    private fun gridOrder(vararg titles: String) = titles.sortedWith(compareBy<String>(
        { compose.onAllNodesWithText(it).onFirst().fetchSemanticsNode().positionInRoot.y },
        { compose.onAllNodesWithText(it).onFirst().fetchSemanticsNode().positionInRoot.x }
    ))

    @Test
    fun categoriesAndRowsShowTheStandInsData() {
        // Each of the seven callbacks is a no-op, because navigation is not under test here.
        compose.setContent { SeriesCategoriesScreen({}, {}, {}, {}, {}, {}, {}) }
        waitFor(hasText("Crime"))
        compose.onNodeWithText("Animation").assertExists()
        // The scrollable page is identified by containing the categories heading. The lower rows
        // are reached by scrolling it, because a lazy list composes items only near the viewport.
        val page = compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText(strings.seriesCategories)))
        page.performScrollToNode(hasText(strings.seriesTrending))
        page.performScrollToNode(hasText(strings.seriesTopRated))
        // Top rated by rating: Harbour Lights (8.4) leads the row.
        compose.onAllNodesWithText("Harbour Lights").onFirst().assertExists()
    }

    @Test
    fun listSortsByNameRatingAndYear() {
        // With an empty categoryId, the grid shows all three series that the orders below are
        // checked against.
        compose.setContent { SeriesListScreen(categoryId = "", onNavigateUp = {}, onSeriesSelected = {}) }
        waitFor(hasText("Pip and Pals"))
        // Each order is awaited: the grid's items move into place after a change.
        fun awaitOrder(vararg titles: String) =
            compose.waitUntil(10_000) { gridOrder("Harbour Lights", "Cold Files", "Pip and Pals") == titles.toList() }
        // The default order is by name, so Cold Files comes before Harbour Lights and Pip and
        // Pals.
        awaitOrder("Cold Files", "Harbour Lights", "Pip and Pals")
        compose.onNodeWithText(strings.seriesSortRating).performClick()
        // Sorting by rating puts Harbour Lights (8.4) first.
        awaitOrder("Harbour Lights", "Cold Files", "Pip and Pals")
        compose.onNodeWithText(strings.seriesSortYear).performClick()
        awaitOrder("Pip and Pals", "Harbour Lights", "Cold Files")
    }

    @Test
    fun listLoadsTheNextPageAtTheEndOfTheGrid() {
        // 3 + 498 series: page 2 (of 500 each) holds "Zulu Finale" alone, last by name too.
        val extra = (1..498).map { n ->
            JsonObject().apply {
                // Ids 6001 to 6498. With the three existing series this makes 501 items, so one
                // page of 500 cannot hold them all.
                addProperty("id", 6000 + n); addProperty("title", if (n == 498) "Zulu Finale" else "Filler $n")
                addProperty("cover", ""); addProperty("releaseDate", "2020-01-01"); addProperty("genre", "Drama")
            }
        }
        // The screen is mounted inside the block, so its loads see the extended series list.
        TestBackend.withStandInData("series" to extra) {
            compose.setContent { SeriesListScreen(categoryId = "", onNavigateUp = {}, onSeriesSelected = {}) }
            waitFor(hasText("Cold Files"))
            // The grid follows the header column, the other scrollable list.
            val grid = { compose.onAllNodes(hasScrollToIndexAction()).onLast() }
            // Index 499 is the last item of page one (indexes 0 to 499). Scrolling there brings
            // the grid to its end.
            grid().performScrollToIndex(499)
            // Index 500 exists only once page two has arrived, so scrolling to it throws until
            // then. runCatching turns each failure into another poll, for up to 15 s.
            compose.waitUntil(15_000) { runCatching { grid().performScrollToIndex(500) }.isSuccess }
            // "Zulu Finale" sorts last by name, so it is the single item at index 500.
            waitFor(hasText("Zulu Finale"))
        }
    }

    @Test
    fun detailsListASeasonsEpisodesAndOpenThePlayer() {
        var played: Triple<String, String, String>? = null
        // The trailing lambda records the series id, season and episode exactly as they are
        // passed, all as strings.
        compose.setContent { SeriesDetailsScreen("301", {}) { s, season, episode -> played = Triple(s, season, episode) } }
        waitFor(hasText("1. Harbour Lights S1E1"))
        compose.onNodeWithText("3. Harbour Lights S1E3").assertExists()
        // The season chip's text joins the French word for season and the number.
        compose.onNodeWithText("${strings.seriesSeason} 2").performClick()
        waitFor(hasText("2. Harbour Lights S2E2"))
        // Picking a season replaces the episode list instead of adding to it.
        compose.onNodeWithText("1. Harbour Lights S1E1").assertDoesNotExist()
        compose.onNodeWithText("2. Harbour Lights S2E2").performClick()
        // Series 301, season 2, episode 2.
        assertEquals(Triple("301", "2", "2"), played)
    }

    @Test
    fun playerPlaysTheEpisodesStreamNextCrossesSeasonsAndLeavingSavesProgress() {
        // shown is Compose state, so setting it to false removes the player from composition. That
        // removal is the "leaving" whose progress save is checked.
        var shown by mutableStateOf(true)
        // Season 1, episode 3 plays stream 4003. Season 2's first episode is 4004.
        compose.setContent { if (shown) SeriesPlayerScreen(rememberNavController(), "301", "1", "3") {} }
        waitFor(tagEndsWith("/media/episode/4003.m3u8"))
        // The OSD comes with the series details, which may answer after the episodes.
        waitFor(hasContentDescription("Next"))
        // Season 1 ends at episode 3, so "next" opens season 2, episode 1.
        compose.onNodeWithContentDescription("Next").performClick()
        waitFor(tagEndsWith("/media/episode/4004.m3u8"))
        val progress = WatchProgressManager.getInstance(context)
        // Overwrites the saved position with zeros, so the 2 to 1 checked below can only come from
        // the player leaving, not from an earlier save.
        progress.saveSeriesEpisode(301, 0, 0)
        shown = false
        // Lets the removal and its disposal work run to completion before progress is read.
        compose.waitForIdle()
        assertEquals(2 to 1, progress.getLastSeason(301) to progress.getLastEpisode(301))
    }

    /** The player of episode [id] once it holds its tracks (the stand-in's stream is one subtitle cue). */
    private fun episodePlayer(id: Int): Player {
        // Polls because the player is created and reads its stream asynchronously. An empty track
        // list means the stream has not been parsed yet.
        var player: Player? = null
        compose.awaitUntil {
            player = exoPlayerOf(compose.activity.window.decorView, "/media/episode/$id.m3u8")
            player?.currentTracks?.isEmpty == false
        }
        // Non-null here, because the loop only ends once a player with tracks was found.
        return player!!
    }

    /** Runs the clock on in half-second steps (the stand-in's episodes last 10 s) until [done] holds. */
    private fun playUntil(done: () -> Boolean) = compose.awaitUntil {
        // Each poll moves the main looper's clock on by 500 ms, which is what advances playback in
        // this test.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        done()
    }

    @Test
    fun theEndOfAnEpisodePlaysTheNextOneOnlyWithAutoplay() {
        val settings = AppSettingsManager.getInstance(context)
        // With autoplay off, reaching the end of 4002 must not start 4003.
        settings.autoplayEnabled = false
        // Opens the app's graph at the player for series 301, season 1, episode 2.
        compose.showGraph(Screen.SeriesPlayer.createRoute("301", "1", "2"))
        val player = episodePlayer(4002)
        playUntil { player.playbackState == Player.STATE_ENDED }
        compose.waitForIdle()
        // No node carries 4003's stream after the end, so the player stayed on 4002.
        compose.onAllNodes(tagEndsWith("/media/episode/4003.m3u8")).fetchSemanticsNodes().let { assertTrue(it.isEmpty()) }
        settings.autoplayEnabled = true
        compose.onNodeWithContentDescription("Next").performClick()
        // The result is not kept. The check below reuses the player found for 4002, because the
        // episodes play in the same player.
        episodePlayer(4003)
        // Season 1 ends at episode 3: its end starts season 2's first episode in the same player.
        playUntil { player.currentMediaItem?.localConfiguration?.uri.toString().endsWith("/media/episode/4004.m3u8") }
    }

    @Test
    fun subtitlesOffLeaveNoTextTrackSelected() {
        val settings = AppSettingsManager.getInstance(context)
        // Set before the graph opens, so the first player starts with subtitles off.
        settings.subtitlesEnabled = false
        val nav = compose.showGraph(Screen.SeriesPlayer.createRoute("301", "1", "1"))
        val off = episodePlayer(4001).currentTracks
        // The stream does offer a text track, so the unselected state below comes from the
        // setting, not from a missing track.
        assertTrue(off.containsType(C.TRACK_TYPE_TEXT))
        assertFalse(off.isTypeSelected(C.TRACK_TYPE_TEXT))
        settings.subtitlesEnabled = true
        // The new route starts episode 4002 after the setting changed, so the changed setting
        // applies to its tracks.
        compose.runOnUiThread { nav.navigate(Screen.SeriesPlayer.createRoute("301", "1", "2")) }
        assertTrue(episodePlayer(4002).currentTracks.isTypeSelected(C.TRACK_TYPE_TEXT))
    }
}
