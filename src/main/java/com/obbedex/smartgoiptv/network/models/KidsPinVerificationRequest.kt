package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Kids PIN Verification Request
 */
data class KidsPinVerificationRequest(
    @SerializedName("profile_id") val profileId: String,
    @SerializedName("pin") val pin: String
)
