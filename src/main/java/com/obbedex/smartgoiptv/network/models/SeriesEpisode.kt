package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * An episode in the season map of series/{id}/episodes.
 */
data class SeriesEpisode(
    @SerializedName("id") val id: Int,
    @SerializedName("season") val season: Int,
    @SerializedName("episode_number") val episodeNumber: Int,
    @SerializedName("title") val title: String,
    @SerializedName("episode_image") val episodeImage: String? = null,
    @SerializedName("sourceUrl") val sourceUrl: String? = null,
    @SerializedName("container") val container: String? = null
)
