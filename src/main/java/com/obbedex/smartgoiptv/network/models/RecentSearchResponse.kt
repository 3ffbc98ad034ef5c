package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * A search keyword the user recently sent.
 */
data class RecentSearchResponse(
    @SerializedName("keyword") val keyword: String
)
