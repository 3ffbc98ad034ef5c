/*
 * A live-TV category with its title, optional image and channel count.
 */
package com.obbedex.smartgoiptv.ui.screens.livetv

data class LiveCategory(
    val id: String,
    val title: String,
    val imageUrl: String?,
    val channelCount: Int,
    val description: String
)
