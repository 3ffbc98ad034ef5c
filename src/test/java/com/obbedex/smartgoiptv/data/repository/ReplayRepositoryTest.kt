/*
 * Checks ReplayRepository's date list, programmes per date and replay stream against the signed-in
 * TestBackend. Dates are computed from LocalDate.now(), so the expectations follow the day the
 * test runs.
 */
package com.obbedex.smartgoiptv.data.repository

import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.ReplayAvailableDates
import com.obbedex.smartgoiptv.network.models.ReplayProgramsByDate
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
class ReplayRepositoryTest {

    private lateinit var repo: ReplayRepository

    @Before
    fun setUp() {
        repo = ReplayRepository.getInstance(TestBackend.signIn())
    }

    @Test
    fun aWeekOfDatesStartingToday() = runBlocking<Unit> {
        // Seven dates come back, and the first is today's in ISO form, as LocalDate.toString
        // writes it.
        val dates = (repo.getAvailableDates() as ApiResult.Success<ReplayAvailableDates>).data.dates
        assertEquals(7, dates.size)
        assertEquals(LocalDate.now().toString(), dates.first().date)
    }

    @Test
    fun yesterdaysProgrammesOfArchivedChannelsPlay() = runBlocking<Unit> {
        val yesterday = LocalDate.now().minusDays(1).toString()
        // Yesterday's list holds only channels 101, 103 and 105, in that order.
        val byDate = (repo.getReplayPrograms(yesterday) as ApiResult.Success<ReplayProgramsByDate>).data
        assertEquals(listOf(101, 103, 105), byDate.channels.map { it.channelId })
        val program = byDate.channels.first().programs!!.first()
        assertEquals("Night News", program.title)
        // The stream is asked for by programme id and channel id, and the returned URL contains
        // that programme id.
        val stream = (repo.getReplayStream(program.id, 101) as ApiResult.Success<StreamResponse>).data
        assertTrue(stream.streamUrl!!.contains(program.id))
    }
}
