package com.obbedex.smartgoiptv.ui.screens.player

import com.obbedex.smartgoiptv.data.cache.AppCache
import com.obbedex.smartgoiptv.network.NetworkModule

/**
 * Fetch a category's channels without touching the currently-displayed
 * selection, then store the result in AppCache via setLiveTvChannels.
 *
 * The category is always removed from prefetchInFlight when done.
 */
internal suspend fun VlcPlayerActivity.prefetchCategoryInBackground(categoryId: Int) {
    try {
        // Always network
        val response = NetworkModule.liveTvApi.getChannels(categoryId, 1, 500)
        if (response.isSuccessful) {
            val fresh = response.body()?.data ?: emptyList()
            // A missing body is cached as an empty list, same as the foreground load.
            AppCache.setLiveTvChannels(categoryId, fresh, response.body()?.pagination)
        }
    } catch (_: Exception) {
        // Non-critical
    } finally {
        // Clearing in finally releases the in-flight mark on failure or cancellation too, so the
        // category can be prefetched again.
        prefetchInFlight.remove(categoryId)
    }
}
