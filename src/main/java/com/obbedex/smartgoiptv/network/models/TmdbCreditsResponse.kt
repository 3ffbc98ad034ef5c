package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * TMDB credits of a movie or TV show; only the cast is read.
 */
data class TmdbCreditsResponse(
    @SerializedName("cast") val cast: List<CastMember> = emptyList()
)
