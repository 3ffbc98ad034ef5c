/*
 * Holds a subscription summary parsed from JSON; the "package" key maps to packageName because
 * package is a Kotlin keyword.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

data class Subscription(
    @SerializedName("status") val status: String,
    @SerializedName("package") val packageName: String,
    @SerializedName("start_date") val startDate: String,
    @SerializedName("end_date") val endDate: String,
    @SerializedName("days_remaining") val daysRemaining: Int
)
