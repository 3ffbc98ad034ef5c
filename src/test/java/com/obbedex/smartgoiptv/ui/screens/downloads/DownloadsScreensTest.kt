package com.obbedex.smartgoiptv.ui.screens.downloads

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.obbedex.smartgoiptv.data.repository.DownloadsRepository
import com.obbedex.smartgoiptv.i18n.FrenchStrings
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.DownloadStatus
import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import com.obbedex.smartgoiptv.ui.viewmodels.awaitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The downloads screens show the server's downloads and storage, and act on them through the view model. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class DownloadsScreensTest {
    @get:Rule
    val compose = createComposeRule()

    private lateinit var repository: DownloadsRepository

    @Before
    fun setUp() {
        repository = DownloadsRepository.getInstance(TestBackend.signIn())
        // The stand-in keeps the account's downloads for the whole run: start from none.
        serverDownloads().forEach { runBlocking { repository.deleteDownload(it.id) } }
    }

    private fun serverDownloads() = (runBlocking { repository.getDownloads() } as ApiResult.Success).data

    /** A download of "Iron Harbour"; the stand-in completes one after five active seconds. */
    private fun startDownload(paused: Boolean): String = runBlocking {
        val id = (repository.createDownload(201, "movie", "hd") as ApiResult.Success).data.downloadId
        if (paused) repository.pauseDownload(id)
        id
    }

    private fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun manager() = compose.setContent { DownloadsManagerScreen({}, {}, {}, {}) }

    @Test
    fun listAndStorageComeFromTheServer() {
        startDownload(paused = true)
        manager()
        awaitUntil { shows("Iron Harbour") }
        // 32768 MB of storage in the stand-in's data file.
        awaitUntil { shows("/ 32.0 GB") }
    }

    @Test
    fun resumeThenPauseChangesTheItemsStatus() {
        val id = startDownload(paused = true)
        manager()
        awaitUntil { shows("Iron Harbour") }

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
        awaitUntil(stepMs = 100) { serverDownloads().single().status == DownloadStatus.COMPLETED }
        manager()
        compose.onNodeWithText("Completed").performClick()
        awaitUntil { shows("Iron Harbour") }

        compose.onNodeWithText("🗑 ${FrenchStrings.downloadsClearCompleted}").performClick()
        awaitUntil { !shows("Iron Harbour") }
        assertEquals(emptyList<Any>(), serverDownloads())
    }
}
