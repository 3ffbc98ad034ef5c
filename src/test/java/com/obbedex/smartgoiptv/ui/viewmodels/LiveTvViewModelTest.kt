/*
 * Tests LiveTvViewModel over the test backend, with a fresh view model from signIn for each test.
 * shownIds reads channel ids only while the state is Success, so loading and error states read as
 * null. shownDuring collects readings of the given function while its block runs. This lets the
 * tests check order, such as the cache appearing before the reply, and that a value never appears
 * at any point.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import android.os.Looper
import com.obbedex.smartgoiptv.data.cache.AppCache
import com.obbedex.smartgoiptv.network.models.LiveTvChannel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Channel lists: cached first then refreshed, and paging that appends; the guide of one channel at a time. */
@RunWith(RobolectricTestRunner::class)
class LiveTvViewModelTest {

    private lateinit var viewModel: LiveTvViewModel

    @Before
    fun setUp() {
        viewModel = LiveTvViewModel(TestBackend.signIn())
    }

    private fun shownIds() = (viewModel.channelsState as? ChannelsState.Success)?.channels?.map { it.id }

    @Test
    fun cachedChannelsShowAtOnceThenTheServerListReplacesThem() {
        // Channel 999 exists only in the cache for category 1, so seeing it proves the cache was
        // read.
        AppCache.setLiveTvChannels(1, listOf(LiveTvChannel(id = 999, name = "Old")), null)

        val shown = shownDuring(::shownIds) { viewModel.loadChannels(categoryId = 1) }
        assertEquals("cache shown before any reply", listOf(999), shown.firstOrNull())

        awaitUntil { shownIds() == listOf(101, 102) }
    }

    @Test
    fun loadMoreChannelsAppendsTheNextPage() {
        // With 3 per page, page 1 holds ids 101 to 103 and page 2 holds ids 104 to 106, appended
        // after them.
        viewModel.loadChannels(categoryId = null, page = 1, perPage = 3)
        awaitUntil { shownIds()?.size == 3 }

        viewModel.loadMoreChannels(categoryId = null, page = 2, perPage = 3)
        awaitUntil { shownIds()?.size == 6 }
        assertEquals(listOf(101, 102, 103, 104, 105, 106), shownIds())
    }

    @Test
    fun aNewerGuideRequestReplacesOneStillInFlight() {
        val titles = { (viewModel.epgState as? EPGState.Success)?.programs?.map { it.title } }
        val shown = shownDuring(titles) {
            viewModel.loadEPG(101)
            // The second request is issued before the first can reply.
            viewModel.loadEPG(103)
            awaitUntil { titles()?.contains("Classic Matches") == true }
            // Time for an older reply to land, were it still in flight.
            repeat(50) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        }
        // World News 24's reply never shows over Sport One's guide.
        assertEquals(emptyList<String>(), shown.filterNotNull().flatten().filter { it == "Night News" })
    }
}
