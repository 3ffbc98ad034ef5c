package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Body of POST auth/refresh.
 */
data class RefreshTokenRequest(
    @SerializedName("refresh_token") val refreshToken: String
)
