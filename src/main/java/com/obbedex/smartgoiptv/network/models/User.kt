package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * The signed-in account, from auth/me.
 */
data class User(
    @SerializedName("id") val id: Int,
    @SerializedName("username") val username: String
)
