/*
 * Pairs a genre name with a count, mapped from JSON.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

data class Genre(
    @SerializedName("name") val name: String,
    @SerializedName("count") val count: Int
)
