package com.obbedex.smartgoiptv.ui.screens.movies

/**
 * Data class representing a movie.
 *
 * @param id Unique identifier for the movie
 * @param title Display name of the movie
 * @param imageUrl URL to the movie poster image
 * @param year Release year
 * @param rating Movie rating
 * @param quality Video quality indicator
 */
data class Movie(
    val id: String,
    val title: String,
    val imageUrl: String,
    val year: Int,
    val rating: Float,
    val quality: String
)
