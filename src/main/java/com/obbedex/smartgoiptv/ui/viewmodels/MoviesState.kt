/*
 * Three closed states for loading a list of movies.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.Movie
import com.obbedex.smartgoiptv.network.models.Pagination

sealed class MoviesState {
    object Loading : MoviesState()
    /**
     * Pagination is nullable, so a Success may carry movies with no paging data.
     */
    data class Success(val movies: List<Movie>, val pagination: Pagination?) : MoviesState()
    data class Error(val message: String) : MoviesState()
}
