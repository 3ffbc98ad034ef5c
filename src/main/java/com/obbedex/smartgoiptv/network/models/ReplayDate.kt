package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * A replay date (yyyy-MM-dd) with its display label.
 */
data class ReplayDate(
    @SerializedName("date") val date: String,
    @SerializedName("label") val label: String? = null
)
