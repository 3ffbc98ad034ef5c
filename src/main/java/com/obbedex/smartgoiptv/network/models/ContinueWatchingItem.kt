package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * A started movie or episode, with the saved position in seconds.
 */
data class ContinueWatchingItem(
    @SerializedName("id") val id: Int,
    @SerializedName("content_type") val contentType: String,
    @SerializedName("title") val title: String,
    @SerializedName("cover_url") val coverUrl: String? = null,
    @SerializedName("progress_seconds") val progressSeconds: Int = 0,
    @SerializedName("duration_seconds") val durationSeconds: Int = 0
)
