/*
 * Kids content entry; progress defaults to 0f when not supplied.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

internal data class KidsContent(
    val id: String,
    val title: String,
    val genre: String,
    val emoji: String,
    val progress: Float = 0f
)
