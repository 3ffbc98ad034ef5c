/*
 * Gson request body reporting playback position: snake_case keys carry the content type and id,
 * plus the progress and total duration, both in whole seconds.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

data class WatchProgressRequest(
    @SerializedName("content_type") val contentType: String,
    @SerializedName("content_id") val contentId: Int,
    @SerializedName("progress_seconds") val progressSeconds: Int,
    @SerializedName("duration_seconds") val durationSeconds: Int
)
