/*
 * Holds getContent results as untyped maps per kind; any list may be null.
 */
package com.obbedex.smartgoiptv.network.api

data class KidsContentResponse(
    val enabled: Boolean,
    val channels: List<Map<String, Any?>>? = null,
    val movies: List<Map<String, Any?>>? = null,
    val series: List<Map<String, Any?>>? = null
)
