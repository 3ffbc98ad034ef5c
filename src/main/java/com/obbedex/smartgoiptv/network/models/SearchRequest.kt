/*
 * Search request body where type defaults to "all" and page to 1.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

data class SearchRequest(
    @SerializedName("query") val query: String,
    @SerializedName("type") val type: String = "all",
    @SerializedName("page") val page: Int = 1
)
