/*
 * Carries a restore reply from Gson: a success flag, the matched user's id, username and password
 * hash, and a found_by string.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

data class RestoreResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("user_id") val userId: Int,
    @SerializedName("username") val username: String,
    @SerializedName("password_hash") val passwordHash: String,
    @SerializedName("found_by") val foundBy: String
)
