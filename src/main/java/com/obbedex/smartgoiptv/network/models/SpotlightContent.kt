package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * The highlighted title at the top of the home dashboard.
 */
data class SpotlightContent(
    @SerializedName("id") val id: Int,
    @SerializedName("content_type") val contentType: String,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("backdrop_url") val backdropUrl: String? = null
)
