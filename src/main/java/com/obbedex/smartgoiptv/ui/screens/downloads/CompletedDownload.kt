/*
 * Display data for one finished download, with every field kept as a String.
 */
package com.obbedex.smartgoiptv.ui.screens.downloads

data class CompletedDownload(
    val id: String,
    val title: String,
    val type: String,
    val size: String,
    val quality: String,
    val downloadedDate: String
)
