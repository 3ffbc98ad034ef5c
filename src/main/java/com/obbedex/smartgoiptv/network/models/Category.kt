package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * A live TV, movie or series category; the count matching its kind is set.
 */
data class Category(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("count") val count: Int? = null,
    @SerializedName("movie_count") val movieCount: Int? = null,
    @SerializedName("series_count") val seriesCount: Int? = null
)
