package com.obbedex.smartgoiptv.network.api

/**
 * Request Model for channel IDs query
 *
 * Example:
 * {
 *   "ids": [101, 102, 103, 104, 105]
 * }
 */
data class ChannelIdsRequest(
    val ids: List<Int>
)
