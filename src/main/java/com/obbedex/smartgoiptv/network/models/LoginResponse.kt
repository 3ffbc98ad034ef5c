package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Login or activation answer. bouquet maps bouquet names to their ids.
 */
data class LoginResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("token") val token: String,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("user_id") val userId: Int,
    @SerializedName("username") val username: String,
    @SerializedName("exp_date") val expDate: String,
    @SerializedName("subscription") val subscription: Subscription? = null,
    @SerializedName("bouquet") val bouquet: Map<String, Int>? = null
)
