package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Represents a season of a series, containing metadata about the season.
 *
 * @property id The identifier for the season
 * @property seasonNumber The season number (e.g., 1, 2, 3)
 * @property name The season name (e.g., "Season 1")
 * @property episodeCount Total number of episodes in this season
 * @property cover Cover image URL
 * @property coverBig Season poster/cover image URL
 * @property coverUrl Alternative cover URL field
 * @property overview Season description/synopsis
 * @property airDate Season air date
 * @property voteAverage Average rating
 * @property year Year the season aired
 * @property watchProgress Watch progress for this season
 */
data class Season(
    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("season_number")
    val seasonNumber: Int,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("episode_count")
    val episodeCount: Int? = null,

    @SerializedName("cover")
    val cover: String? = null,

    @SerializedName("cover_big")
    val coverBig: String? = null,

    @SerializedName("cover_url")
    val coverUrl: String? = null,

    @SerializedName("overview")
    val overview: String? = null,

    @SerializedName("air_date")
    val airDate: String? = null,

    @SerializedName("vote_average")
    val voteAverage: Double? = null,

    @SerializedName("year")
    val year: Int? = null,

    @SerializedName("watch_progress")
    val watchProgress: com.obbedex.smartgoiptv.network.models.SeriesProgress? = null


)
