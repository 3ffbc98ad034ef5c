/*
 * Holds the JSON details of one series as read by Gson, with the raw fields mapped by their
 * serialized names. The rating, run time and TMDB id arrive as untyped values, so getters turn
 * either numbers or numeric strings into usable types. The year, genre list and cast list are
 * parsed from plain strings on each access.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

data class SeriesDetails(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val name: String,
    @SerializedName("plot") val description: String? = "",
    @SerializedName("cover") val coverUrl: String,
    @SerializedName("cover_big") val coverBig: String? = null,
    @SerializedName("backdrop_url") val backdropUrl: String? = null,
    @SerializedName("youtube_trailer") val trailerUrl: String? = null,
    @SerializedName("releaseDate") val releaseDate: String,
    @SerializedName("rating") private val ratingValue: Any? = null,
    @SerializedName("genre") val genreString: String? = null,
    @SerializedName("genreFilter") val genreFilter: String? = null,
    @SerializedName("director") val creator: String? = null,
    @SerializedName("cast") val castString: String? = null,
    @SerializedName("episode_run_time") private val episodeRunTimeValue: Any? = null,
    @SerializedName("tmdb_id") private val tmdbIdValue: Any? = null,
    @SerializedName("last_modified") val lastModified: Long? = null,
    @SerializedName("total_seasons") val totalSeasons: Int? = null,
    @SerializedName("total_episodes") val totalEpisodes: Int? = null,
    @SerializedName("status") val status: String? = "Ongoing",
    @SerializedName("age_rating") val ageRating: String? = null,
    @SerializedName("is_favorite") val isFavorite: Boolean = false,
    @SerializedName("seasons") val seasons: List<Season>? = null,
    @SerializedName("similar_series") val similarSeries: List<Series>? = null
) {
    // Gson yields JSON numbers as Number; toInt truncates, so 12345.0 gives 12345, "12345" gives
    // 12345, and "abc" or a missing value gives null.
    val tmdbId: Int?
            get() = when(tmdbIdValue) {
        is Number -> tmdbIdValue.toInt()
        is String -> tmdbIdValue.toIntOrNull()
        else -> null
    }

    val episodeRunTime: Int?
            get() = when(episodeRunTimeValue) {
        is Number -> episodeRunTimeValue.toInt()
        is String -> episodeRunTimeValue.toIntOrNull()
        else -> null
    }

    // Unlike the getters above, this falls back to 0.0 instead of null, so "7.5" gives 7.5 and
    // "N/A" gives 0.0.
    val rating: Double
            get() = when (ratingValue) {
        is Number -> ratingValue.toDouble()
        is String -> ratingValue.toDoubleOrNull() ?: 0.0
        else -> 0.0
    }

    // Takes the text before the first dash, so "2019-03-04" gives 2019; an empty or non-numeric
    // date gives 0.
    val year: Int
            get() = releaseDate.split("-").firstOrNull()?.toIntOrNull() ?: 0

    // "Drama, Crime" gives ["Drama", "Crime"]; an empty string gives one empty entry, and only
    // null gives an empty list.
    val genres: List<String>
        get() = genreString?.split(",")?.map { it.trim() } ?: emptyList()

    // Each comma-separated name becomes a CastMember with its other two arguments null.
    val cast: List<CastMember>?
        get() = castString?.split(",")?.map { CastMember(it.trim(), null, null) }
}
