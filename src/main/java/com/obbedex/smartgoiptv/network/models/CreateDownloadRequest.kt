package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Body of POST downloads; season/episode only for an episode.
 */
data class CreateDownloadRequest(
    @SerializedName("content_id") val contentId: Int,
    @SerializedName("content_type") val contentType: String,
    @SerializedName("quality") val quality: String,
    @SerializedName("season_number") val seasonNumber: Int? = null,
    @SerializedName("episode_number") val episodeNumber: Int? = null
)
