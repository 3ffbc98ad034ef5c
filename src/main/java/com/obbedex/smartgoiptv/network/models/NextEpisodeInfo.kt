package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * The episode that follows the streamed one.
 */
data class NextEpisodeInfo(
    @SerializedName("id") val id: Int,
    @SerializedName("season") val season: Int,
    @SerializedName("episode") val episode: Int,
    @SerializedName("name") val name: String
)
