package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * A cast member: from TMDB credits, or only a name split from a series' cast string.
 */
data class CastMember(
    @SerializedName("name") val name: String,
    @SerializedName("character") val character: String? = null,
    @SerializedName("profile_path") val profilePath: String? = null
) {
    // TMDB gives a path relative to its image host.
    val profileImageUrl: String?
        get() = profilePath?.let { "https://image.tmdb.org/t/p/w185$it" }
}
