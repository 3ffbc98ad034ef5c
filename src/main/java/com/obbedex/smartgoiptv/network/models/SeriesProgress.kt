package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * The user's progress in a season, as the server reports it.
 */
data class SeriesProgress(
    @SerializedName("last_episode") val lastEpisode: Int? = null,
    @SerializedName("watched_episodes") val watchedEpisodes: Int? = null
)
