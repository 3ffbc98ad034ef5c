package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Answer of POST downloads: the new download's id and status.
 */
data class CreateDownloadResponse(
    @SerializedName("download_id") val downloadId: String,
    @SerializedName("status") val status: DownloadStatus
)
