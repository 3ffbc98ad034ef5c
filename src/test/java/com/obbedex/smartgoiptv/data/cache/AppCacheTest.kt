/*
 * Tests AppCache and CachePersistence across their two layers: an in-memory map and files written
 * on a background executor. setUp points CachePersistence at the fresh context, with its cacheDir
 * field reset, and clears both layers. To act out a restart, a test first waits for the disk
 * executor to drain. It then empties the memory map by reflection, so the next read can only come
 * from disk.
 */
package com.obbedex.smartgoiptv.data.cache

import com.obbedex.smartgoiptv.data.freshContext
import com.obbedex.smartgoiptv.network.models.Category
import com.obbedex.smartgoiptv.network.models.LiveTvChannel
import com.obbedex.smartgoiptv.network.models.Pagination
import java.util.concurrent.ExecutorService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The list cache: kept on disk across a restart, dropped when expired or cleared. */
@RunWith(RobolectricTestRunner::class)
class AppCacheTest {

    @Before
    fun setUp() {
        // The static cacheDir is nulled before init, so init takes this test's context instead of
        // keeping an earlier one.
        CachePersistence.init(freshContext(CachePersistence::class.java to "cacheDir"))
        // Clearing here also removes anything an earlier test left behind.
        AppCache.clearAll()
    }

    /** Waits until the queued disk writes are done. */
    private fun awaitDiskWrites() {
        // An empty task is queued behind the pending writes, and its get() blocks until it has
        // run. The helper relies on the executor running tasks in the order they were submitted.
        val field = CachePersistence::class.java.getDeclaredField("diskExecutor").apply { isAccessible = true }
        (field.get(null) as ExecutorService).submit {}.get()
    }

    /** Drops the in-memory layer, as a restart of the app does. */
    private fun forgetMemory() {
        // memory is a static map. Clearing it leaves the files in place, so a later get has to
        // read them back.
        val field = AppCache::class.java.getDeclaredField("memory").apply { isAccessible = true }
        (field.get(null) as MutableMap<*, *>).clear()
    }

    @Test
    fun channelsOfACategoryComeBackFromDiskAfterARestart() {
        // Category 4 gets one channel and a pagination of 3 pages, and both come back from disk.
        // Category 5 was never written, so it gives null.
        AppCache.setLiveTvChannels(4, listOf(LiveTvChannel(11, "News", tvArchive = true)), Pagination(pages = 3))
        awaitDiskWrites()
        forgetMemory()

        val (channels, pagination) = AppCache.getLiveTvChannels(4)!!
        assertEquals(LiveTvChannel(11, "News", tvArchive = true), channels.single())
        assertEquals(3, pagination?.pages)
        assertNull(AppCache.getLiveTvChannels(5))
    }

    @Test
    fun clearAllForgetsMemoryAndDisk() {
        AppCache.setMovieCategories(listOf(Category(1, "Action")))
        // Waiting first ensures the file exists before clearAll. The null read then shows the file
        // was removed, not merely never written.
        awaitDiskWrites()
        AppCache.clearAll()
        assertNull(AppCache.getMovieCategories())
    }

    @Test
    fun expiredEntryIsNotReadAndIsDeleted() {
        // typeOf captures the full generic type List<String>, so read can rebuild the list from
        // disk.
        val type = CachePersistence.typeOf<List<String>>()
        CachePersistence.write("k", listOf("a"))
        awaitDiskWrites()
        assertEquals(listOf("a"), CachePersistence.read<List<String>>("k", type))
        // A ttlMs of −1 makes the entry count as expired at once. That read returns null and
        // deletes the entry, so the next read with the default TTL finds nothing either.
        assertNull(CachePersistence.read<List<String>>("k", type, ttlMs = -1))
        assertNull(CachePersistence.read<List<String>>("k", type))
    }
}
