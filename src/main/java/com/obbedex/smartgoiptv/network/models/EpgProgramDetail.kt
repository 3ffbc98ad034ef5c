package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * One programme of a channel's guide; times as the server sends them.
 */
data class EpgProgramDetail(
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("start_time") val startTime: String,
    @SerializedName("end_time") val endTime: String
)
