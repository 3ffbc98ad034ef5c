/*
 * Holds one channel's program guide for a single date, with JSON fields mapped from snake_case
 * keys by Gson.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

data class EpgResponse(
    @SerializedName("channel_id") val channelId: Int,
    @SerializedName("channel_name") val channelName: String,
    @SerializedName("date") val date: String,
    @SerializedName("programs") val programs: List<EpgProgramDetail>
)
