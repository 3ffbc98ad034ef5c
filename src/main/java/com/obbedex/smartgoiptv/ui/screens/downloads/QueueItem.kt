/*
 * Immutable record of one queue entry; every field is a String except progress.
 */
package com.obbedex.smartgoiptv.ui.screens.downloads

data class QueueItem(
    val id: String,
    val title: String,
    val type: String,
    val progress: Float,
    val size: String,
    val speed: String,
    val status: String,
)
