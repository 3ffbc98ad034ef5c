/*
 * Checks SeriesRepository's category listing, details, season episodes and next-episode link
 * against the signed-in TestBackend. Series 301 is used throughout.
 */
package com.obbedex.smartgoiptv.data.repository

import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.Pagination
import com.obbedex.smartgoiptv.network.models.Series
import com.obbedex.smartgoiptv.network.models.SeriesDetails
import com.obbedex.smartgoiptv.network.models.SeriesEpisode
import com.obbedex.smartgoiptv.network.models.StreamResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SeriesRepositoryTest {

    private lateinit var repo: SeriesRepository

    @Before
    fun setUp() {
        TestBackend.signIn()
        repo = SeriesRepository()
    }

    @Test
    fun seriesOfACategory() = runBlocking<Unit> {
        // Category 21 gives these two series, in the backend's order.
        val (series, _) = (repo.getSeries(categoryId = 21) as ApiResult.Success<Pair<List<Series>, Pagination?>>).data
        assertEquals(listOf("Harbour Lights", "Cold Files"), series.map { it.name })
    }

    @Test
    fun detailsSeasonsAndEpisodes() = runBlocking<Unit> {
        // Series 301 has seasons 1 and 2 with five episodes in all. Season 2 holds episodes 1 and
        // 2, which leaves three for season 1.
        val details = (repo.getSeriesDetails(301) as ApiResult.Success<SeriesDetails>).data
        assertEquals(listOf(1, 2), details.seasons!!.map { it.seasonNumber })
        assertEquals(5, details.totalEpisodes)
        val season2 = (repo.getSeasonEpisodes(301, 2) as ApiResult.Success<List<SeriesEpisode>>).data
        assertEquals(listOf(1, 2), season2.map { it.episodeNumber })
    }

    @Test
    fun episodeStreamNamesTheNextEpisodeAcrossSeasons() = runBlocking<Unit> {
        // The last episode of season 1 must point to season 2, episode 1, so the next-episode link
        // crosses the season boundary.
        val lastOfSeason1 = (repo.getSeasonEpisodes(301, 1) as ApiResult.Success<List<SeriesEpisode>>).data.last()
        val stream = (repo.getEpisodeStream(lastOfSeason1.id) as ApiResult.Success<StreamResponse>).data
        assertEquals(2 to 1, stream.nextEpisode!!.season to stream.nextEpisode!!.episode)
    }
}
