package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * One channel's details (livetv/channels/{id}).
 */
data class ChannelDetails(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("icon") val icon: String? = null
)
