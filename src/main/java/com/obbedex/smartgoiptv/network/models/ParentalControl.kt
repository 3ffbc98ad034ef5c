package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Parental-control part of [UserSettings]; pin is null when none is set.
 */
data class ParentalControl(
    @SerializedName("enabled") val enabled: Boolean,
    @SerializedName("pin") val pin: String? = null,
    @SerializedName("max_rating") val maxRating: String
)
