/*
 * Holds one replay program's id, title and genre, with air time and duration kept as plain
 * strings.
 */
package com.obbedex.smartgoiptv.ui.screens.utility

internal data class ReplayProgram(
    val id: String,
    val title: String,
    val airTime: String,
    val duration: String,
    val genre: String
)
