/*
 * Gives a compact episode reference, with series title, season and episode numbers, name and
 * duration, but no description or watch-progress fields.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

data class EpisodeInfo(
    @SerializedName("id") val id: Int,
    @SerializedName("series_title") val seriesTitle: String,
    @SerializedName("season") val season: Int,
    @SerializedName("episode") val episode: Int,
    @SerializedName("name") val name: String,
    @SerializedName("duration") val duration: Int
)
