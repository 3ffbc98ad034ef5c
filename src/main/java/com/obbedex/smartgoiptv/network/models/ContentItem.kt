package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * A movie or series in a home dashboard row.
 */
data class ContentItem(
    @SerializedName("id") val id: Int,
    @SerializedName("content_type") val contentType: String,
    @SerializedName("title") val title: String,
    @SerializedName("cover_url") val coverUrl: String? = null,
    @SerializedName("year") val year: String? = null,
    @SerializedName("rating") val rating: Float? = null,
    @SerializedName("quality") val quality: String? = null
)
