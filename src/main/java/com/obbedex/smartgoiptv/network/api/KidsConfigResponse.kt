/*
 * Carries the kids-mode switch and the category and bouquet id lists returned by getConfig.
 */
package com.obbedex.smartgoiptv.network.api

import com.google.gson.annotations.SerializedName

data class KidsConfigResponse(
    val enabled: Boolean,
    @SerializedName("category_ids") val categoryIds: List<Int>,
    @SerializedName("bouquet_ids") val bouquetIds: List<Int>
)
