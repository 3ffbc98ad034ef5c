/*
 * Holds module-internal movie details, with duration as text and rating as a Double.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

internal data class MoviePlayerInfo(
    val id: String,
    val title: String,
    val year: Int,
    val duration: String,
    val quality: String,
    val rating: Double
)
