package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Body of POST user/mylist.
 */
data class MyListRequest(
    @SerializedName("content_type") val contentType: String,
    @SerializedName("content_id") val contentId: Int
)
