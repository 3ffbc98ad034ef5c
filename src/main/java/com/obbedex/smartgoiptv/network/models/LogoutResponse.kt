package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Answer of auth/logout.
 */
data class LogoutResponse(
    @SerializedName("message") val message: String
)
