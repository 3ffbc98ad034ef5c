/*
 * Describes one item inside a kids section; coverBig maps from cover_big and may be null.
 */
package com.obbedex.smartgoiptv.network.api

import com.google.gson.annotations.SerializedName

data class KidsSectionContent(
    val id: Int,
    val name: String,
    val icon: String,
    @SerializedName("cover_big") val coverBig: String? = null,
    val type: String
)
