package com.obbedex.smartgoiptv.ui.screens.movies

/**
 * Data class representing a movie genre.
 *
 * @param id Unique identifier for the genre
 * @param title Display name of the genre
 * @param imageUrl URL to the genre thumbnail image, if any
 * @param movieCount Number of movies in this genre
 * @param icon Icon name for the genre representation
 */
data class Genre(
    val id: String,
    val title: String,
    val imageUrl: String?,
    val movieCount: Int,
    val icon: String
)
