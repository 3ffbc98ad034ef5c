package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Represents a television series with its metadata.
 *
 * @property id Identifier for the series
 * @property name Series title
 * @property coverUrl URL to the series poster/cover image
 * @property releaseDate Release date or premiere date; the year is the part before the first "-"
 * @property ratingValue Rating value (can be String or number from API)
 * @property genre Comma-separated genre string (e.g., "Drama, Crime, Thriller")
 * @property genreFilter Alternative genre string used for filtering purposes
 * @property cast Main cast members
 * @property director Series director(s)
 * @property plot Series synopsis/storyline
 * @property episodeRunTimeValue Typical episode runtime in minutes (can be String or number from API)
 * @property tmdbIdValue TMDB (The Movie Database) identifier (can be String or number from API)
 * @property youtubeTrailer URL to the series trailer on YouTube
 * @property lastModified Timestamp when the series data was last updated
 */
data class Series(
    @SerializedName("id")
    val id: Int,

    @SerializedName("title")
    val name: String,

    @SerializedName("cover")
    val coverUrl: String,

    @SerializedName("season_number")
    val season_number: String? = null,

    @SerializedName("cover_big")
    val coverBig: String? = null,

    @SerializedName("releaseDate")
    val releaseDate: String,

    @SerializedName("rating")
    private val ratingValue: Any? = null,

    @SerializedName("genre")
    val genre: String,

    @SerializedName("genreFilter")
    val genreFilter: String? = null,

    @SerializedName("cast")
    val cast: String? = null,

    @SerializedName("director")
    val director: String? = null,

    @SerializedName("plot")
    val plot: String? = null,

    @SerializedName("episode_run_time")
    private val episodeRunTimeValue: Any? = null,

    @SerializedName("tmdb_id")
    private val tmdbIdValue: Any? = null,

    @SerializedName("youtube_trailer")
    val youtubeTrailer: String? = null,

    @SerializedName("last_modified")
    val lastModified: Long? = null
) {
    /**
     * Extracts the release year from the releaseDate string.
     * @return The year as an integer (0 if parsing fails)
     */
    val year: Int
        get() = releaseDate.split("-").firstOrNull()?.toIntOrNull() ?: 0

    /**
     * Returns the genre string split into a list of individual genres.
     * @return List of genre strings
     */
    val genres: List<String>
        get() = genre.split(",").map { it.trim() }

    /**
     * Converts the ratingValue field to a Double.
     * Handles both String and numeric inputs from the API.
     * @return The rating as a Double (0.0 if conversion fails)
     */
    val rating: Double
        get() = when (val r = ratingValue) {
            is Number -> r.toDouble()
            is String -> r.toDoubleOrNull() ?: 0.0
            else -> 0.0
        }

    /**
     * Converts the episodeRunTimeValue field to an Int.
     * Handles both String and numeric inputs from the API.
     * @return The episode runtime in minutes, or null if not available
     */
    val episodeRunTime: Int?
        get() = when (val r = episodeRunTimeValue) {
            is Number -> r.toInt()
            is String -> r.toIntOrNull()
            else -> null
        }

    /**
     * Converts the tmdbIdValue field to an Int.
     * Handles both String and numeric inputs from the API.
     * @return The TMDB ID, or null if not available
     */
    val tmdbId: Int?
        get() = when (val t = tmdbIdValue) {
            is Number -> t.toInt()
            is String -> t.toIntOrNull()
            else -> null
        }
}
