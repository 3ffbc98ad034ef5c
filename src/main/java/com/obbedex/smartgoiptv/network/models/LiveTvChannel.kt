package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * A live channel; tvArchive is true when replay (catch-up) is kept for it.
 */
data class LiveTvChannel(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("tv_archive") val tvArchive: Boolean = false
)
