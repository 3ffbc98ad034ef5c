package com.obbedex.smartgoiptv.network.api

/**
 * Request body for batch fetching movies by IDs
 */
data class MovieIdsRequest(
    val ids: List<Int>
)
