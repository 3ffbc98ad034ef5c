package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * A channel and its replay programmes of a date.
 */
data class ReplayChannel(
    @SerializedName("channel_id") val channelId: Int,
    @SerializedName("name") val name: String,
    @SerializedName("programs") val programs: List<ReplayProgram>? = null
)
