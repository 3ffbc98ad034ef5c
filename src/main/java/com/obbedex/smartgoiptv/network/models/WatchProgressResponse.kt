/*
 * Gson model of the reply to a progress report: a message, an integer percentage and a completion
 * flag.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

data class WatchProgressResponse(
    @SerializedName("message") val message: String,
    @SerializedName("progress_percentage") val progressPercentage: Int,
    @SerializedName("is_completed") val isCompleted: Boolean
)
