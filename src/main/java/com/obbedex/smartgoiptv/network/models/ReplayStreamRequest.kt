package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Body of POST replay/stream.
 */
data class ReplayStreamRequest(
    @SerializedName("program_id") val programId: String,
    @SerializedName("channel_id") val channelId: Int
)
