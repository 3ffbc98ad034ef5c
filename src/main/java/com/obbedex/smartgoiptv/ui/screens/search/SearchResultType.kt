/*
 * Classifies a search result as a movie, series or channel, each with a display-name key and an
 * icon.
 */
package com.obbedex.smartgoiptv.ui.screens.search

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Tv
import androidx.compose.ui.graphics.vector.ImageVector

enum class SearchResultType(val displayNameKey: String, val icon: ImageVector) {
    /**
     * MOVIE and SERIES reuse the display-name keys of the MOVIES and SERIES filters.
     */
    MOVIE("searchMovies", Icons.Filled.Movie),
    SERIES("searchSeries", Icons.Filled.Tv),
    CHANNEL("searchChannels", Icons.Filled.LiveTv)
}
