/*
 * Title, episode label and emoji shown for kids player content.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

internal data class KidsPlayerContent(
    val title: String,
    val episode: String,
    val emoji: String
)
