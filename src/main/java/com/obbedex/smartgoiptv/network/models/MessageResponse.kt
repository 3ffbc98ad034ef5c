package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Plain acknowledgement carrying a message.
 */
data class MessageResponse(
    @SerializedName("message") val message: String
)
