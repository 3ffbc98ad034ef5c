/*
 * A guide row holding one channel's identity, favourite flag and programmes.
 */
package com.obbedex.smartgoiptv.ui.screens.livetv

internal data class EpgChannel(
    val id: String,
    val name: String,
    val isFavorite: Boolean = false,
    val programs: List<EpgProgram>
)
