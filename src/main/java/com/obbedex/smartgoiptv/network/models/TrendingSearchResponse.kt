package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * A trending search keyword.
 */
data class TrendingSearchResponse(
    @SerializedName("keyword") val keyword: String
)
