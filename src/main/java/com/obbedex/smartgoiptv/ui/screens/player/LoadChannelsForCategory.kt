package com.obbedex.smartgoiptv.ui.screens.player

import com.obbedex.smartgoiptv.data.cache.AppCache
import com.obbedex.smartgoiptv.network.NetworkModule

/**
 * Load the channel list for [apiCategoryId], but ONLY overwrite the
 * currently-displayed list when the user is still on [categoryId] when
 * the network call returns.
 *
 * The network result is ALWAYS written to AppCache for the given
 * category. Only the UI mutation is gated on the user not having
 * already navigated away.
 */
internal suspend fun VlcPlayerActivity.loadChannelsForCategory(apiCategoryId: Int?, categoryId: Int) {
    try {
        // Only the first page, up to 500 channels, is requested.
        val response = NetworkModule.liveTvApi.getChannels(apiCategoryId, 1, 500)
        if (response.isSuccessful) {
            val fresh = response.body()?.data ?: emptyList()
            // The cache is written before the check below, so the result is kept even if the user
            // has already left this category.
            AppCache.setLiveTvChannels(apiCategoryId, fresh, response.body()?.pagination)
            if (selectedCategoryId == categoryId) {
                setChannels(fresh)
                VlcPlayerBridge.channels = fresh
            }
        }
    } catch (_: Exception) {
        // Non-critical
    }
}
