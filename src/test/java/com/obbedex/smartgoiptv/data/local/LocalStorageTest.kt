/*
 * Exercises four SharedPreferences-backed managers in one class, with each singleton dropped in
 * setUp so tests share no state. Each test pins down one ordering or limit rule. Favourites are
 * unique per content id and newest first. Watch history is capped at 100 and search history at 10,
 * with searches normalised. Resume points are kept only inside a percentage band.
 */
package com.obbedex.smartgoiptv.data.local

import android.content.Context
import com.obbedex.smartgoiptv.data.freshContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the local managers keep in SharedPreferences: favourites, history, searches, resume points. */
@RunWith(RobolectricTestRunner::class)
class LocalStorageTest {
    private lateinit var context: Context

    @Before
    fun setUp() {
        // Each name must match that class's static field exactly, INSTANCE or instance, or
        // getDeclaredField throws.
        context = freshContext(
            FavoritesManager::class.java to "INSTANCE",
            WatchHistoryManager::class.java to "INSTANCE",
            SearchHistoryManager::class.java to "instance",
            WatchProgressManager::class.java to "instance",
        )
    }

    @Test
    fun favouritesToggleStayUniqueNewestFirstAndFilterByType() {
        val favorites = FavoritesManager.getInstance(context)
        // toggleFavorite returns the new state, true when it adds. After toggling 1 and adding 2,
        // newest first reads [2, 1]. Adding 1 again moves it to the front without a second copy,
        // giving [1, 2].
        assertTrue(favorites.toggleFavorite(1, "movie", "A"))
        favorites.addFavorite(2, "Series", "B")
        favorites.addFavorite(1, "movie", "A")
        assertEquals(listOf(1, 2), favorites.getFavorites().map { it.contentId })
        // Only the entry added with type "Series" is returned, so movie 1 is left out.
        assertEquals(listOf(2), favorites.getFavoriteSeries().map { it.contentId })

        // The second toggle removes the favourite and returns false. The title argument can be
        // left out for it.
        assertFalse(favorites.toggleFavorite(1, "movie"))
        assertFalse(favorites.isFavorite(1))
    }

    @Test
    fun watchHistoryKeepsTheLatest100NewestFirstOncePerItem() {
        val history = WatchHistoryManager.getInstance(context)
        // The 101 saves overflow the cap of 100 and push out id 1, the oldest. Saving 50 again
        // moves it to the front and replaces its progress instead of adding an entry, so the list
        // starts 50, 101.
        for (id in 1..101) history.saveProgress(id, "movie", 10, 100)
        history.saveProgress(50, "movie", 20, 100)

        // The limit of 200 is above the cap, so the size check shows the stored list itself holds
        // only 100.
        val items = history.getHistory(limit = 200)
        assertEquals(100, items.size)
        assertEquals(listOf(50, 101), items.take(2).map { it.contentId })
        assertEquals(1, items.count { it.contentId == 50 })
        assertFalse(items.any { it.contentId == 1 })
        assertEquals(20, history.getProgress(50)?.progressSeconds)
    }

    @Test
    fun searchHistoryIgnoresBlanksLowercasesAndKeepsTen() {
        val searches = SearchHistoryManager.getInstance(context)
        // Blank input is ignored. The eleven queries q1 to q11 overflow the cap of ten and drop
        // q1. "  Q5 " is trimmed and lowercased to q5, which moves to the front without a
        // duplicate.
        searches.addSearch("   ")
        (1..11).forEach { searches.addSearch("q$it") }
        searches.addSearch("  Q5 ")

        val recent = searches.getRecentSearches()
        assertEquals(10, recent.size)
        assertEquals("q5", recent.first())
        assertEquals(1, recent.count { it == "q5" })
        assertFalse("q1" in recent)

        // The argument is normalised too: "Q5" removes the stored q5.
        searches.clearSearch("Q5")
        assertFalse("q5" in searches.getRecentSearches())
    }

    @Test
    fun resumePointIsKeptOnlyBetween5And95Percent() {
        val progress = WatchProgressManager.getInstance(context)
        // 4,000 of 100,000 ms is 4%, below 5%, so nothing is kept. 30% is kept. 96% is above 95%,
        // and that save also removes the 30% point stored before.
        progress.saveMovieProgress(7, 4_000, 100_000)
        assertNull(progress.getMovieProgress(7))
        progress.saveMovieProgress(7, 30_000, 100_000)
        assertEquals(30_000L, progress.getMovieProgress(7)?.positionMs)
        progress.saveMovieProgress(7, 96_000, 100_000)
        assertNull(progress.getMovieProgress(7))

        // Series points are keyed by both series and episode. Episode 9 of series 3 is stored at
        // 50%, while episode 8 has none.
        progress.saveSeriesProgress(3, 9, 50_000, 100_000)
        assertEquals(50_000L, progress.getSeriesProgress(3, 9)?.positionMs)
        assertNull(progress.getSeriesProgress(3, 8))
    }
}
