package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * An audio track of a stream.
 */
data class AudioTrack(
    @SerializedName("language") val language: String,
    @SerializedName("name") val name: String? = null
)
