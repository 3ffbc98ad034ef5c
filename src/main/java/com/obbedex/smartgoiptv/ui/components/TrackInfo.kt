/*
 * Describes one selectable media track and its containing track group.
 */
package com.obbedex.smartgoiptv.ui.components

data class TrackInfo(
    val index: Int,
    val groupIndex: Int,
    val label: String,
    val language: String?
)
