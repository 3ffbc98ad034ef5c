/*
 * Holds the All Episodes screen state: still loading, episodes grouped under string season keys,
 * or an error message.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.SeriesEpisode

/**
 * UI State for the All Episodes Screen
 */
sealed class AllEpisodesState {
    object Loading : AllEpisodesState()
    /**
     * Map keys are strings, so seasons are looked up by text.
     */
    data class Success(val episodesBySeason: Map<String, List<SeriesEpisode>>) : AllEpisodesState()
    data class Error(val message: String) : AllEpisodesState()
}
