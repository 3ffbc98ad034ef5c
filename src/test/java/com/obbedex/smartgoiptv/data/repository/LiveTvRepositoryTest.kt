/*
 * Checks LiveTvRepository's categories, paging, batch lookup, stream URL and EPG against the
 * signed-in TestBackend. repo is a getter, so each use builds a new LiveTvRepository.
 */
package com.obbedex.smartgoiptv.data.repository

import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import com.obbedex.smartgoiptv.network.StreamDecryptor
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.Category
import com.obbedex.smartgoiptv.network.models.EpgResponse
import com.obbedex.smartgoiptv.network.models.LiveTvChannel
import com.obbedex.smartgoiptv.network.models.Pagination
import com.obbedex.smartgoiptv.network.models.StreamResponse
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveTvRepositoryTest {

    @Before
    fun setUp() {
        TestBackend.signIn()
    }

    private val repo get() = LiveTvRepository()

    @Test
    fun categoriesCarryTheirChannelCount() = runBlocking<Unit> {
        val categories = (repo.getCategories() as ApiResult.Success<List<Category>>).data
        // News holds two channels in the backend's data, and count reports that total.
        assertEquals(2, categories.first { it.name == "News" }.count)
    }

    @Test
    fun channelsOfACategoryArePaged() = runBlocking<Unit> {
        // With one channel per page, page 2 of category 1 holds its second channel. Two channels
        // in all give pages = 2.
        val (channels, pagination) = (repo.getChannels(1, page = 2, perPage = 1) as ApiResult.Success<Pair<List<LiveTvChannel>, Pagination?>>).data
        assertEquals(listOf("City Info"), channels.map { it.name })
        assertEquals(2, pagination!!.pages)
        // The batch result maps each requested category id to its channels.
        val batch = (repo.getChannelsBatch(listOf(1, 3)) as ApiResult.Success<Map<Int, List<LiveTvChannel>>>).data
        assertEquals(listOf(105, 106), batch[3]!!.map { it.id })
    }

    @Test
    fun channelStreamIsAnEncryptedUrlOnTheSameServer() = runBlocking<Unit> {
        val stream = (repo.getChannelStream(101) as ApiResult.Success<StreamResponse>).data
        // The response carries an encrypted source URL. decryptIfNeeded turns it back into a plain
        // URL under the backend's vpnBaseUrl, with the channel id as the file name.
        assertTrue(StreamDecryptor.isEncrypted(stream.sourceUrl))
        assertEquals("${TestBackend.stub.vpnBaseUrl}media/live/101.m3u8", StreamDecryptor.decryptIfNeeded(stream.sourceUrl))
    }

    @Test
    fun epgLaysOutTheChannelScheduleForTheDate() = runBlocking<Unit> {
        // The date is today's, and the expected startTime is built from it, so the test holds on
        // any day. Here the third programme starts at 14:00.
        val date = LocalDate.now().toString()
        val epg = (repo.getEpg(103, date) as ApiResult.Success<EpgResponse>).data
        assertEquals(listOf("Classic Matches", "Sport Morning", "Live Football", "Match Highlights"), epg.programs.map { it.title })
        assertEquals("${date}T14:00:00", epg.programs[2].startTime)
    }
}
