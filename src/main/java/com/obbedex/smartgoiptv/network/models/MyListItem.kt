package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * One My List entry; coverUrl for VOD, logoUrl for channels.
 */
data class MyListItem(
    @SerializedName("id") val id: Int,
    @SerializedName("type") val type: String,
    @SerializedName("name") val name: String,
    @SerializedName("cover_url") val coverUrl: String? = null,
    @SerializedName("logo_url") val logoUrl: String? = null
)
