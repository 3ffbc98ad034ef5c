/*
 * Holds one movie's details, with an integer duration; visible only within this file.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

private data class MovieItem(
    val id: String,
    val title: String,
    val year: Int,
    val rating: Float,
    val duration: Int,
    val quality: String,
    val imageUrl: String
)
