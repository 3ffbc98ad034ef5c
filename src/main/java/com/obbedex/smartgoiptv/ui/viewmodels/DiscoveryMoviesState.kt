/*
 * Represents the discovery movie fetch as loading, a Movie list, or an error; sealed, so a when
 * over it can be exhaustive.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.Movie

sealed class DiscoveryMoviesState {
    object Loading : DiscoveryMoviesState()
    
    data class Success(val movies: List<Movie>) : DiscoveryMoviesState()
    
    data class Error(val message: String) : DiscoveryMoviesState()
}
