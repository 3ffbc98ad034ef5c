/*
 * Display state of one download, including its progress and whether it is still downloading.
 */
package com.obbedex.smartgoiptv.ui.screens.downloads

data class DownloadItem(
    val id: String,
    val title: String,
    val type: String,
    val progress: Float,
    val size: String,
    val isDownloading: Boolean,
    val quality: String
)
