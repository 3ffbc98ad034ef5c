package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * State of a server-side download, as the lower-case values the server sends.
 */
enum class DownloadStatus {
    @SerializedName("downloading") DOWNLOADING,
    @SerializedName("queued") QUEUED,
    @SerializedName("paused") PAUSED,
    @SerializedName("completed") COMPLETED
}
