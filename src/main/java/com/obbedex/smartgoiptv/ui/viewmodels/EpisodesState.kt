/*
 * Models an episode list load as one of three states: loading, loaded episodes, or an error
 * message.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.SeriesEpisode

sealed class EpisodesState {

    object Loading : EpisodesState()

    data class Success(
        val episodes: List<SeriesEpisode>
    ) : EpisodesState()

    data class Error(
        val message: String
    ) : EpisodesState()
}
