/*
 * Drives SearchViewModel on Robolectric's paused main looper: idle moves the looper clock by exact
 * amounts to step through the debounce, and awaitUntil keeps pumping it until a Success state
 * arrives. The recent-searches check reads back through UserRepository from the same signed-in
 * server.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import android.app.Application
import android.os.Looper
import com.obbedex.smartgoiptv.data.repository.UserRepository
import com.obbedex.smartgoiptv.network.models.ApiResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Search: the 300 ms debounce, and the type filter applied to the cached results. */
@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {

    private lateinit var viewModel: SearchViewModel
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = TestBackend.signIn() as Application
        viewModel = SearchViewModel(app)
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun shownTitles() = (viewModel.searchState as? SearchState.Success)?.results?.map { it.title }

    @Test
    fun onlyTheQueryLeftUnchangedFor300msIsSearched() {
        viewModel.updateSearchQuery("Harb")
        idle(200)
        viewModel.updateSearchQuery("Harbour")
        idle(200)
        // 400 ms have passed in all, but only 200 ms since "Harbour" replaced "Harb", so no search
        // has started yet.
        assertSame("still inside the debounce", SearchState.Idle, viewModel.searchState)

        awaitUntil { shownTitles() != null }
        assertEquals(setOf("Iron Harbour", "Harbour Lights"), shownTitles()!!.toSet())
        val recent = runBlocking { UserRepository.getInstance(app).getRecentSearches() }
        // The single entry shows that only "Harbour" was sent as a search and "Harb" never reached
        // the server.
        assertEquals(listOf("Harbour"), (recent as ApiResult.Success).data.map { it.keyword })
    }

    @Test
    fun typeFilterNarrowsTheCachedResultsWithoutWaiting() {
        viewModel.updateSearchQuery("Harbour")
        awaitUntil { shownTitles() != null }

        // Each check below runs right after updateSearchType with no looper turn, so the filter
        // has to act on results already held rather than on a new request.
        viewModel.updateSearchType("series")
        assertEquals(listOf("Harbour Lights"), shownTitles())
        viewModel.updateSearchType("channels")
        assertSame(SearchState.Empty, viewModel.searchState)
    }
}
