package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Body of POST bouquet: the bouquet ids of the account.
 */
data class BouquetRequest(
    @SerializedName("bouquets") val bouquets: List<Int>
)
