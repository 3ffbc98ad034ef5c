package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * A genre the replay programmes can be filtered by.
 */
data class ReplayGenre(
    @SerializedName("name") val name: String
)
