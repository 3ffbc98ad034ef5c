/*
 * Maps a Gson-deserialized movie JSON object onto properties bound by key through SerializedName.
 * Rating, run time and TMDB id are held untyped because they may arrive as JSON numbers or
 * strings, and the getters turn them into numeric values.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

data class Movie(
    @SerializedName("id") val id: Int,
    @SerializedName("displayName") val name: String?,
    @SerializedName("cover_big") val coverUrl: String?,
    @SerializedName("movieImage") val movieImage: String? = null,
    @SerializedName("backdrop_url") val backdropUrl: String? = null,
    @SerializedName("releasedate") val releaseDate: String? = null,
    @SerializedName("rating") private val ratingValue: Any? = null,
    @SerializedName("episode_run_time") private val durationValue: Any? = null,
    @SerializedName("genre") val genre: String? = null,
    @SerializedName("plot") val plot: String? = null,
    @SerializedName("cast") val cast: String? = null,
    @SerializedName("director") val director: String? = null,
    @SerializedName("tmdb_id") private val tmdbIdValue: Any? = null,
    @SerializedName("youtube_trailer") val youtubeTrailer: String? = null,
    @SerializedName("genreFilter") val genreFilter: String? = null,
    @SerializedName("added") val added: Long? = null,
    @SerializedName("quality") val quality: String? = null,
    @SerializedName("is_favorite") val isFavorite: Boolean = false,
    @SerializedName("view_count") val viewCount: Int? = null,
    @SerializedName("sourceUrl") val sourceUrl: String? = null,
    @SerializedName("container") val container: String? = null
) {
    /**
     * Parses the first four characters, so "2019-05-01" gives 2019; null, shorter or non-numeric
     * dates give 0.
     */
    val year: Int
        get() = releaseDate?.takeIf { it.length >= 4 }?.substring(0, 4)?.toIntOrNull() ?: 0

    /**
     * Gives 0.0 when missing or unparsable, so "7.5" becomes 7.5 and "n/a" becomes 0.0.
     */
    fun getRating(): Double {
        return when (ratingValue) {
            is Number -> ratingValue.toDouble()
            is String -> ratingValue.toDoubleOrNull() ?: 0.0
            else -> 0.0
        }
    }

    /**
     * Numbers truncate, so 95.7 gives 95, but the string "95.7" fails toIntOrNull and gives null.
     */
    fun getDuration(): Int? {
        return when (durationValue) {
            is Number -> durationValue.toInt()
            is String -> durationValue.toIntOrNull()
            else -> null
        }
    }

    /**
     * Same conversion as getDuration, giving null rather than 0 when absent or unparsable.
     */
    fun getTmdbId(): Int? {
        return when (tmdbIdValue) {
            is Number -> tmdbIdValue.toInt()
            is String -> tmdbIdValue.toIntOrNull()
            else -> null
        }
    }
}
