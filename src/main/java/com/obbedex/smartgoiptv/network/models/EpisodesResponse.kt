/*
 * Wraps the episode list for one season of a series, identified by series id, title and season
 * number.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

data class EpisodesResponse(
    @SerializedName("series_id") val seriesId: Int,
    @SerializedName("series_title") val seriesTitle: String,
    @SerializedName("season_number") val seasonNumber: Int,
    @SerializedName("episodes") val episodes: List<Episode>
)
