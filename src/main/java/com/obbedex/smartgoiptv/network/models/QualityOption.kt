package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * A quality the stream is offered in.
 */
data class QualityOption(
    @SerializedName("quality") val quality: String,
    @SerializedName("url") val url: String
)
