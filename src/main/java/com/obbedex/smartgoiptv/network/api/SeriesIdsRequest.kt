package com.obbedex.smartgoiptv.network.api

/**
 * Request body for batch fetching series by IDs
 */
data class SeriesIdsRequest(
    val ids: List<Int>
)
