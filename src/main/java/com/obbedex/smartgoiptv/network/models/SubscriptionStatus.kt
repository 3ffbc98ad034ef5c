/*
 * Describes a subscription's full status from JSON: plan, feature names, dates, and connection and
 * download counts.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Only downloadLimit and currentDownloads are nullable with null defaults, so those two may be
 * absent from the JSON.
 */
data class SubscriptionStatus(
    @SerializedName("status") val status: String,
    @SerializedName("package") val packageName: String,
    @SerializedName("features") val features: List<String>,
    @SerializedName("start_date") val startDate: String,
    @SerializedName("end_date") val endDate: String,
    @SerializedName("days_remaining") val daysRemaining: Int,
    @SerializedName("max_connections") val maxConnections: Int,
    @SerializedName("active_connections") val activeConnections: Int,
    @SerializedName("download_limit") val downloadLimit: Int? = null,
    @SerializedName("current_downloads") val currentDownloads: Int? = null
)
