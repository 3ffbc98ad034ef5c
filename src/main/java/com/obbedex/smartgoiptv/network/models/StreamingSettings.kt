/*
 * Carries the default quality, data-saver flag and download quality as Gson reads them from
 * snake_case JSON keys.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

data class StreamingSettings(
    @SerializedName("default_quality") val defaultQuality: String,
    @SerializedName("data_saver") val dataSaver: Boolean,
    @SerializedName("download_quality") val downloadQuality: String
)
