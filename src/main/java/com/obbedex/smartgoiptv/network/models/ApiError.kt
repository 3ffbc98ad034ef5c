package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Error the server sends (or a repository builds) with a machine code and a readable message.
 */
data class ApiError(
    @SerializedName("code") val code: String,
    @SerializedName("message") val message: String
)
