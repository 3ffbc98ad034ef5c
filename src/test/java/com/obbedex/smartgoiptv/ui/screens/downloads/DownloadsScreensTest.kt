/*
 * Runs the downloads screens against the test backend's server-side list of downloads. They run
 * either alone (manager) or inside the full navigation graph (graph), where details, queue, player
 * and manager are reached through nav. setUp signs in, takes the DownloadsRepository singleton and
 * deletes every server download. Helpers create downloads straight through the repository and read
 * the list back with serverDownloads. Tests then poll with awaitUntil until the screen or the
 * server reaches the expected state. Assertions check both what is shown and what the server
 * holds.
 */
package com.obbedex.smartgoiptv.ui.screens.downloads

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.data.repository.DownloadsRepository
import com.obbedex.smartgoiptv.i18n.FrenchStrings
import com.obbedex.smartgoiptv.navigation.Screen
import com.obbedex.smartgoiptv.ui.screens.showGraph
import com.obbedex.smartgoiptv.ui.screens.awaitUntil
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.DownloadStatus
import com.obbedex.smartgoiptv.ui.viewmodels.MovieStreamState
import com.obbedex.smartgoiptv.ui.viewmodels.MoviesViewModel
import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import com.obbedex.smartgoiptv.ui.viewmodels.awaitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The downloads screens show the server's downloads and storage, and act on them through the view model. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class DownloadsScreensTest {
    @get:Rule
    val compose = createComposeRule()

    private lateinit var repository: DownloadsRepository
    private lateinit var context: android.content.Context
    /**
     * Set only by graph(), so go and back can be used only after graph() has run.
     */
    private lateinit var nav: NavHostController

    @Before
    fun setUp() {
        context = TestBackend.signIn()
        repository = DownloadsRepository.getInstance(context)
        // The stand-in keeps the account's downloads for the whole run: start from none.
        serverDownloads().forEach { runBlocking { repository.deleteDownload(it.id) } }
    }

    /**
     * The cast to ApiResult.Success makes a failed fetch throw and fail the test, instead of
     * reading as an empty list.
     */
    private fun serverDownloads() = (runBlocking { repository.getDownloads() } as ApiResult.Success).data

    /** A download of "Iron Harbour"; the stand-in completes one after five active seconds. */
    private fun startDownload(paused: Boolean): String = runBlocking {
        // Content 201 in hd quality, whereas downloadFromDetails goes through the settings' sd.
        val id = (repository.createDownload(201, "movie", "hd") as ApiResult.Success).data.downloadId
        // A paused item is not active, so it does not complete while the test runs.
        if (paused) repository.pauseDownload(id)
        id
    }

    /**
     * substring, so a fragment such as "/ 32.0 GB" matches a longer label.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * Four no-op navigation callbacks: leaving the manager is not exercised by these tests.
     */
    private fun manager() = compose.setContent { DownloadsManagerScreen({}, {}, {}, {}) }

    /** The app's navigation graph, opened at the downloads manager. */
    private fun graph() {
        nav = compose.showGraph(Screen.DownloadsManager.route)
    }

    /**
     * Navigation changes the controller's state, so it runs on the UI thread.
     */
    private fun go(route: String) = compose.runOnUiThread { nav.navigate(route) }
    private fun back() = compose.runOnUiThread { nav.popBackStack() }
    /**
     * Polls the server every 100 ms; all() is true on an empty list, so callers create downloads
     * first.
     */
    private fun awaitCompleted() = awaitUntil(stepMs = 100) { serverDownloads().all { it.status == DownloadStatus.COMPLETED } }

    /** From the manager: downloads "Iron Harbour" from its details, then S1E2 of "Harbour Lights" from its series' details. */
    private fun downloadFromDetails() {
        // Set before the graph opens; the sd asserted afterwards comes from this setting, not from
        // the details screens.
        AppSettingsManager.getInstance(context).downloadQuality = "sd"
        graph()
        go(Screen.MovieDetails.createRoute("201"))
        awaitUntil { shows("Iron Harbour") }
        // The download button lies below the first scrollable container's fold.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(FrenchStrings.downloadsStart))
        compose.onNodeWithText(FrenchStrings.downloadsStart).performClick()
        // The view model's message, shown as the screen's toast once composed.
        compose.awaitUntil { ShadowToast.getTextOfLatestToast() == "Download started" }
        go(Screen.SeriesDetails.createRoute("301"))
        val episode2 = hasText("2. Harbour Lights S1E2")
        // The episodes come after the series' details, below the screen's fold.
        awaitUntil { runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(episode2) }.isSuccess }
        compose.onAllNodesWithContentDescription(FrenchStrings.downloadsStart)[1].performClick()
        // Two items on the server means both the movie and the episode were queued.
        awaitUntil { serverDownloads().size == 2 }
        // Pops series details, then movie details, back to the manager.
        back(); back()
    }

    @Test
    fun downloadsFromTheDetailsGoThroughTheQueueAndComplete() {
        downloadFromDetails()
        // The settings' quality; the episode as its series with season and episode numbers.
        assertEquals(listOf(Triple(201, null, null), Triple(301, 1, 2)), serverDownloads().map { Triple(it.contentId, it.seasonNumber, it.episodeNumber) })
        assertEquals(setOf("sd"), serverDownloads().map { it.quality }.toSet())
        go(Screen.DownloadQueue.route)
        awaitUntil { shows("Iron Harbour") && shows("Harbour Lights S1E2") }
        // The queue stays on screen while both downloads complete on the server.
        awaitCompleted()
        // Back on the manager, it reloads: both are completed.
        back()
        awaitUntil { shows("Completed") }
        compose.onNodeWithText("Completed").performClick()
        awaitUntil { shows("Iron Harbour") && shows("Harbour Lights S1E2") }
    }

    @Test
    fun myDownloadsPlaysTheMovieAndTheEpisodeThroughTheirPlayers() {
        downloadFromDetails()
        awaitCompleted()
        go(Screen.MyDownloads.route)
        awaitUntil { shows("Harbour Lights S1E2") }
        compose.onNodeWithText("Harbour Lights S1E2").performClick()
        // The player node carries its stream URL in a test tag, so its appearance shows that
        // episode 4002's stream was loaded.
        awaitUntil { compose.onAllNodes(streamTag("/media/episode/4002.m3u8")).fetchSemanticsNodes().isNotEmpty() }
        // The series player's route, not the movie player's, shows that the episode took its own
        // player.
        assertEquals(Screen.SeriesPlayer.route, nav.currentDestination?.route)
        back()
        awaitUntil { shows("Iron Harbour") }
        compose.onNodeWithText("Iron Harbour").performClick()
        compose.awaitUntil { nav.currentDestination?.route == Screen.MoviePlayer.route }
        // The movie player's view model is scoped to its back-stack entry, so ViewModelProvider on
        // that entry returns the instance the screen uses.
        val movies = ViewModelProvider(nav.currentBackStackEntry!!)[MoviesViewModel::class.java]
        compose.awaitUntil { movies.movieStreamState is MovieStreamState.Success }
        // orEmpty turns a null stream URL into a failed check rather than a crash.
        assertTrue("/media/movie/201.m3u8" in (movies.movieStreamState as MovieStreamState.Success).stream.streamUrl.orEmpty())
    }

    /**
     * Matches any node whose test tag contains url; a node without a tag reads as empty and does
     * not match.
     */
    private fun streamTag(url: String) = SemanticsMatcher("stream $url") { url in it.config.getOrNull(SemanticsProperties.TestTag).orEmpty() }

    @Test
    fun cancelAllEmptiesTheQueue() {
        // One paused and one active download, so Cancel All must clear both states.
        startDownload(paused = true)
        startDownload(paused = false)
        graph()
        awaitUntil { shows("Iron Harbour") }
        go(Screen.DownloadQueue.route)
        awaitUntil { shows("Iron Harbour") }
        compose.onNodeWithText("✕ Cancel All").performClick()
        awaitUntil { !shows("Iron Harbour") }
        // The server's list is empty too, not only the screen.
        assertEquals(emptyList<Any>(), serverDownloads())
        // The manager, back in view, reloads too.
        back()
        // Downloading shows that the manager is rendered, and Iron Harbour's absence that it
        // reloaded.
        awaitUntil { shows("Downloading") && !shows("Iron Harbour") }
    }

    @Test
    fun storageCountsTheCompletedDownloads() {
        startDownload(paused = false)
        startDownload(paused = false)
        awaitCompleted()
        // Both are completed before the manager opens: 3000 MB / 1024 = 2.93, shown as 2.9 GB, and
        // 32768 / 1024 = 32.0 GB.
        graph()
        // Two of 1500 MB (HD).
        awaitUntil { shows("2.9 GB / 32.0 GB") }
    }

    @Test
    fun listAndStorageComeFromTheServer() {
        startDownload(paused = true)
        // The manager on its own, with no graph, still loads both the list and the storage total
        // from the server.
        manager()
        awaitUntil { shows("Iron Harbour") }
        // 32768 MB of storage in the stand-in's data file.
        awaitUntil { shows("/ 32.0 GB") }
    }

    @Test
    fun resumeThenPauseChangesTheItemsStatus() {
        // Starts paused, so the item shows ▶; after each click the test checks the screen and then
        // the server.
        val id = startDownload(paused = true)
        manager()
        awaitUntil { shows("Iron Harbour") }

        // With a single item, the one ▶ node is its resume button.
        compose.onNodeWithText("▶").performClick()
        awaitUntil { shows("⏸") }
        assertEquals(DownloadStatus.DOWNLOADING, serverDownloads().single { it.id == id }.status)

        compose.onNodeWithText("⏸").performClick()
        awaitUntil { shows("▶") }
        assertEquals(DownloadStatus.PAUSED, serverDownloads().single { it.id == id }.status)
    }

    @Test
    fun clearCompletedEmptiesThatTab() {
        startDownload(paused = false)
        // Waits for the server to mark it completed before the screen opens, so the Completed tab
        // already holds it.
        awaitUntil(stepMs = 100) { serverDownloads().single().status == DownloadStatus.COMPLETED }
        manager()
        compose.onNodeWithText("Completed").performClick()
        awaitUntil { shows("Iron Harbour") }

        // The button's label is an emoji prefix plus the FrenchStrings text.
        compose.onNodeWithText("🗑 ${FrenchStrings.downloadsClearCompleted}").performClick()
        awaitUntil { !shows("Iron Harbour") }
        // Clearing completed items also removed the server's only download.
        assertEquals(emptyList<Any>(), serverDownloads())
    }
}
