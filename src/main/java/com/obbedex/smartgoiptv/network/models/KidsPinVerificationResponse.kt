package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Kids PIN Verification Response
 */
data class KidsPinVerificationResponse(
    @SerializedName("verified") val verified: Boolean,
    @SerializedName("message") val message: String? = null
)
