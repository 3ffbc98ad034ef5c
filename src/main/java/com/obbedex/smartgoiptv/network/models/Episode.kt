/*
 * Models one series episode together with the viewer's watch state, read from snake_case JSON
 * keys.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Built in Kotlin, an Episode needs only id, number, name and duration, since the missing details
 * default to null, progress to 0 and watched to false.
 */
data class Episode(
    @SerializedName("id") val id: Int,
    @SerializedName("episode_number") val episodeNumber: Int,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("thumbnail_url") val thumbnailUrl: String? = null,
    @SerializedName("duration") val duration: Int,
    @SerializedName("air_date") val airDate: String? = null,
    @SerializedName("rating") val rating: Double? = null,
    @SerializedName("watch_progress") val watchProgress: Int = 0,
    @SerializedName("is_watched") val isWatched: Boolean = false
)
