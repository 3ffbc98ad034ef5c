/*
 * Checks UserRepository's search, My List, watch progress, settings and subscription calls against
 * the signed-in TestBackend. Several tests check that one call's effect shows up in another. A
 * search appears in recent searches, saved progress feeds continue watching, and an updated
 * setting comes back on the next read.
 */
package com.obbedex.smartgoiptv.data.repository

import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.ContinueWatchingItem
import com.obbedex.smartgoiptv.network.models.MyListItem
import com.obbedex.smartgoiptv.network.models.Pagination
import com.obbedex.smartgoiptv.network.models.RecentSearchResponse
import com.obbedex.smartgoiptv.network.models.SearchResult
import com.obbedex.smartgoiptv.network.models.SubscriptionStatus
import com.obbedex.smartgoiptv.network.models.UserSettings
import com.obbedex.smartgoiptv.network.models.WatchProgressResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserRepositoryTest {

    private lateinit var repo: UserRepository

    @Before
    fun setUp() {
        repo = UserRepository.getInstance(TestBackend.signIn())
    }

    @Test
    fun searchFindsChannelsAndIsRememberedAsRecent() = runBlocking<Unit> {
        // "toon" gives a single result, a channel titled Toon Time. The query becomes the first
        // recent search.
        val (results, _) = (repo.search("toon") as ApiResult.Success<Pair<List<SearchResult>, Pagination?>>).data
        assertEquals(listOf("channels" to "Toon Time"), results.map { it.type to it.title })
        assertEquals("toon", (repo.getRecentSearches() as ApiResult.Success<List<RecentSearchResponse>>).data.first().keyword)
    }

    @Test
    fun myListAddsAndRemoves() = runBlocking<Unit> {
        repo.addToMyList("movie", 204)
        // The local function fetches the list again on each call, so each check sees the server's
        // state after the add or the remove.
        fun ids() = (runBlocking { repo.getMyList("movie") } as ApiResult.Success<List<MyListItem>>).data.map { it.id }
        assertTrue(204 in ids())
        repo.removeFromMyList(204)
        assertFalse(204 in ids())
    }

    @Test
    fun progressFeedsContinueWatching() = runBlocking<Unit> {
        // 600 of 6000 seconds is 10%, reported as progressPercentage 10. The item then leads
        // continue watching at 600 seconds.
        val saved = (repo.updateWatchProgress("movie", 202, 600, 6000) as ApiResult.Success<WatchProgressResponse>).data
        assertEquals(10, saved.progressPercentage)
        val first = (repo.getContinueWatching() as ApiResult.Success<List<ContinueWatchingItem>>).data.first()
        assertEquals(202 to 600, first.id to first.progressSeconds)
    }

    @Test
    fun settingsAndSubscription() = runBlocking<Unit> {
        val settings = (repo.getUserSettings() as ApiResult.Success<UserSettings>).data
        // copy keeps every other setting as read, so only preferredQuality changes.
        repo.updateUserSettings(settings.copy(preferredQuality = "fhd"))
        assertEquals("fhd", (repo.getUserSettings() as ApiResult.Success<UserSettings>).data.preferredQuality)
        val subscription = (repo.getSubscriptionStatus() as ApiResult.Success<SubscriptionStatus>).data
        assertEquals("Premium" to "active", subscription.packageName to subscription.status)
    }
}
