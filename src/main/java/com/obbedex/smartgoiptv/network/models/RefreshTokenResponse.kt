package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * New access token from auth/refresh; expiresIn is in seconds.
 */
data class RefreshTokenResponse(
    @SerializedName("token") val token: String,
    @SerializedName("expires_in") val expiresIn: Int,
    @SerializedName("token_type") val tokenType: String
)
