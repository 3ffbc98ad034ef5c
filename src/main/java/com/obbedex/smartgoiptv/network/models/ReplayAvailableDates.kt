package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Dates for which replay programmes exist.
 */
data class ReplayAvailableDates(
    @SerializedName("dates") val dates: List<ReplayDate>
)
