/*
 * Three closed states for a movie list; unlike MoviesState, Success carries no Pagination.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.Movie

sealed class MyListMoviesState {
    object Loading : MyListMoviesState()
    data class Success(val movies: List<Movie>) : MyListMoviesState()
    data class Error(val message: String) : MyListMoviesState()
}
