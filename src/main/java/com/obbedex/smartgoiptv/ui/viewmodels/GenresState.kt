/*
 * Load state for genres: still loading, a received genre list, or an error message.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.Genre

sealed class GenresState {
    object Loading : GenresState()
    data class Success(val genres: List<Genre>) : GenresState()
    data class Error(val message: String) : GenresState()
}
