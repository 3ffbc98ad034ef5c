package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Content ids the account's bouquets give access to.
 */
data class BouquetResponse(
    @SerializedName("all_series_ids") val allSeriesIds: List<Int> = emptyList(),
    @SerializedName("all_movies_ids") val allMoviesIds: List<Int> = emptyList(),
    @SerializedName("all_channels_ids") val allChannelsIds: List<Int> = emptyList()
)
