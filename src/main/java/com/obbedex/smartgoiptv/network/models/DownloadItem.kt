package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * A server-side download; progress runs from 0 to 1. An episode's download carries its series id
 * as content id, with its season and episode numbers.
 */
data class DownloadItem(
    @SerializedName("id") val id: String,
    @SerializedName("content_id") val contentId: Int,
    @SerializedName("content_type") val contentType: String,
    @SerializedName("title") val title: String,
    @SerializedName("quality") val quality: String,
    @SerializedName("status") val status: DownloadStatus,
    @SerializedName("progress") val progress: Float = 0f,
    @SerializedName("downloaded_bytes") val downloadedBytes: Long = 0,
    @SerializedName("total_bytes") val totalBytes: Long = 0,
    @SerializedName("season_number") val seasonNumber: Int? = null,
    @SerializedName("episode_number") val episodeNumber: Int? = null
)
