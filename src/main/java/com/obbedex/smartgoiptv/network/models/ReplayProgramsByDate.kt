package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Replay programmes of one date, grouped by channel.
 */
data class ReplayProgramsByDate(
    @SerializedName("date") val date: String,
    @SerializedName("channels") val channels: List<ReplayChannel>
)
