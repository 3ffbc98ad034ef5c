/*
 * Checks MoviesRepository's search, category, genre, details, stream and ranked rows against the
 * signed-in TestBackend. Each result is cast to its Success type and unpacked, so an Error fails
 * with a cast exception.
 */
package com.obbedex.smartgoiptv.data.repository

import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.Movie
import com.obbedex.smartgoiptv.network.models.Pagination
import com.obbedex.smartgoiptv.network.models.StreamResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoviesRepositoryTest {

    private lateinit var repo: MoviesRepository

    @Before
    fun setUp() {
        TestBackend.signIn()
        repo = MoviesRepository()
    }

    @Test
    fun listsAreSearchedFilteredAndPaged() = runBlocking<Unit> {
        // Searching "harbour" finds movie 201 only.
        val (found, _) = (repo.getMovies(search = "harbour") as ApiResult.Success<Pair<List<Movie>, Pagination?>>).data
        assertEquals(listOf(201), found.map { it.id })
        // Category 12 at one movie per page gives pages = 2, so it holds two movies.
        val (page, pagination) = (repo.getMoviesByCategory(12, page = 1, perPage = 1) as ApiResult.Success<Pair<List<Movie>, Pagination?>>).data
        assertEquals(1, page.size)
        assertEquals(2, pagination!!.pages)
        val (family, _) = (repo.getMoviesByGenre("Family") as ApiResult.Success<Pair<List<Movie>, Pagination?>>).data
        assertEquals(listOf(205, 206), family.map { it.id })
    }

    @Test
    fun detailsAndStreamOfAMovie() = runBlocking<Unit> {
        val movie = (repo.getMovieDetails(203) as ApiResult.Success<Movie>).data
        assertEquals("Quiet Rooms", movie.name)
        // getRating is compared with a delta of 0.0, so it must equal 8.2 exactly.
        assertEquals(8.2, movie.getRating(), 0.0)
        val stream = (repo.getMovieStream(203) as ApiResult.Success<StreamResponse>).data
        // Unlike the live-channel sourceUrl, this streamUrl is compared as plain text and carries
        // quality=auto.
        assertEquals("${TestBackend.stub.vpnBaseUrl}media/movie/203.m3u8?quality=auto", stream.streamUrl)
    }

    @Test
    fun rankedRowsFollowTheCatalogue() = runBlocking<Unit> {
        // With a limit of 1, the top-rated row is 203 alone and the most recently added row is 206
        // alone.
        assertEquals(203, (repo.getTopRatedMovies(1) as ApiResult.Success<List<Movie>>).data.single().id)
        assertEquals(206, (repo.getRecentlyAddedMovies(1) as ApiResult.Success<List<Movie>>).data.single().id)
    }

    @Test
    fun anUnknownMovieGivesTheRepositorysOwnError() = runBlocking<Unit> {
        // A 404 has no body for Retrofit, so the repository's fallback error is what comes back.
        assertEquals("MOVIE_DETAILS_FAILED", (repo.getMovieDetails(9999) as ApiResult.Error).error.code)
    }
}
