/*
 * Runs create, pause and a failing resume through one signed-in DownloadsViewModel. Each step
 * polls until actionMessage and the reloaded list reflect it.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.DownloadStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Download actions: each reports its outcome in actionMessage and reloads the list. */
@RunWith(RobolectricTestRunner::class)
class DownloadsViewModelTest {

    @Test
    fun actionsReportTheirOutcomeAndTheListFollows() {
        val viewModel = DownloadsViewModel(TestBackend.signIn())
        fun shown() = (viewModel.downloadsState as? DownloadsState.Success)?.downloads

        viewModel.createDownload(contentId = 201, contentType = "movie", quality = "hd")
        // Both conditions are awaited together, because the message and the reloaded list arrive
        // separately.
        awaitUntil { viewModel.actionMessage != null && shown()?.size == 1 }
        assertEquals("Download started", viewModel.actionMessage)
        val id = shown()!!.single().id

        viewModel.pauseDownload(id)
        awaitUntil { shown()?.singleOrNull()?.status == DownloadStatus.PAUSED }
        assertEquals("Download paused", viewModel.actionMessage)

        // A refused action shows its failure instead.
        viewModel.resumeDownload("missing")
        // Waiting for the message to change, rather than for a given text, lets the assertion that
        // follows report the actual text.
        awaitUntil { viewModel.actionMessage != "Download paused" }
        assertEquals("Failed to resume download", viewModel.actionMessage)
    }
}
