package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * A subtitle track of a stream.
 */
data class Subtitle(
    @SerializedName("language") val language: String,
    @SerializedName("url") val url: String
)
