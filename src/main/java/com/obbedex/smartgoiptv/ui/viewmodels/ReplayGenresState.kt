package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.ReplayGenre

/**
 * Replay Genres State (UI State for Genres)
 */
sealed class ReplayGenresState {
    object Loading : ReplayGenresState()
    /**
     * An empty genre list is still Success; no variant marks an empty load.
     */
    data class Success(val genres: List<ReplayGenre>) : ReplayGenresState()
    data class Error(val message: String) : ReplayGenresState()
}
