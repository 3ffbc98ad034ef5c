package com.obbedex.smartgoiptv.ui.screens.player

import com.obbedex.smartgoiptv.network.NetworkModule

/**
 * Background prefetch of a channel's stream URL into streamUrlCache.
 *
 * The channel is always removed from streamUrlInFlight when done.
 * Errors are swallowed because this is purely an optimization.
 */
internal suspend fun VlcPlayerActivity.prefetchStreamUrl(channelId: Int) {
    try {
        // Always network
        val response = NetworkModule.liveTvApi.getChannelStream(channelId)
        if (response.isSuccessful) {
            val stream = response.body()?.data
            // Tries source, then stream, then HLS URL; a blank normalized result counts as none,
            // so nothing is cached.
            val url = normalizeStreamUrl(stream?.sourceUrl ?: stream?.streamUrl ?: stream?.hlsUrl).takeIf { u -> u.isNotBlank() }
            if (url != null) streamUrlCache[channelId] = url
        }
    } catch (_: Exception) {
        // Non-critical
    } finally {
        streamUrlInFlight.remove(channelId)
    }
}
