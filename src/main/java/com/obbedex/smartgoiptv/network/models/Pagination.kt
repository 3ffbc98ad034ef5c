package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Paging info of a list answer; pages is the page count.
 */
data class Pagination(
    @SerializedName("pages") val pages: Int
)
