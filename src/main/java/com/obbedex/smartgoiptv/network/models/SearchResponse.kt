/*
 * Search reply that echoes the query alongside its list of SearchResult entries.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

data class SearchResponse(
    @SerializedName("query") val query: String,
    @SerializedName("results") val results: List<SearchResult>
)
