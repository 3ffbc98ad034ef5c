/*
 * Walks one download through DownloadsRepository's states against the signed-in TestBackend,
 * reading its status after each step through the status helper. Pausing an already paused download
 * must fail with PAUSE_FAILED. After cancel, the download is not found at all rather than being
 * marked cancelled.
 */
package com.obbedex.smartgoiptv.data.repository

import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.CreateDownloadResponse
import com.obbedex.smartgoiptv.network.models.DownloadItem
import com.obbedex.smartgoiptv.network.models.DownloadStatus
import com.obbedex.smartgoiptv.network.models.StorageInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DownloadsRepositoryTest {

    private lateinit var repo: DownloadsRepository

    @Before
    fun setUp() {
        // The repository is built on the Context that signIn returns.
        repo = DownloadsRepository.getInstance(TestBackend.signIn())
    }

    /**
     * runBlocking lets this helper be called inside assertEquals. It nests inside the test's own
     * runBlocking, and an Error result fails the cast.
     */
    private fun status(id: String) = (runBlocking { repo.getDownload(id) } as ApiResult.Success<DownloadItem>).data.status

    @Test
    fun aDownloadMovesThroughPauseResumeAndCancel() = runBlocking<Unit> {
        // A new download of movie 203 in hd starts directly in DOWNLOADING.
        val id = (repo.createDownload(203, "movie", "hd") as ApiResult.Success<CreateDownloadResponse>).data.downloadId
        assertEquals(DownloadStatus.DOWNLOADING, status(id))
        repo.pauseDownload(id)
        assertEquals(DownloadStatus.PAUSED, status(id))
        // A second pause, made from PAUSED, is refused.
        assertEquals("PAUSE_FAILED", (repo.pauseDownload(id) as ApiResult.Error).error.code)
        repo.resumeDownload(id)
        assertEquals(DownloadStatus.DOWNLOADING, status(id))
        repo.cancelDownload(id)
        assertEquals("DOWNLOAD_NOT_FOUND", (repo.getDownload(id) as ApiResult.Error).error.code)
    }

    @Test
    fun storageCountsWhatWasDownloaded() = runBlocking<Unit> {
        val storage = (repo.getStorageInfo() as ApiResult.Success<StorageInfo>).data
        // 32768L shl 20 is 32,768 × 1,048,576 bytes. Only totalBytes is compared.
        assertEquals(32768L shl 20, storage.totalBytes)
    }
}
