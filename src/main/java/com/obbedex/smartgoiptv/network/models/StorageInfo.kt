package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Download storage used and allowed, in bytes.
 */
data class StorageInfo(
    @SerializedName("used_bytes") val usedBytes: Long,
    @SerializedName("total_bytes") val totalBytes: Long
)
