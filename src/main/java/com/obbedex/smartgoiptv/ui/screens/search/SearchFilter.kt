/*
 * Enumerates the search filter choices, each pairing a display-name key, a filter string and a
 * Material icon.
 */
package com.obbedex.smartgoiptv.ui.screens.search

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Tv
import androidx.compose.ui.graphics.vector.ImageVector

enum class SearchFilter(
    val displayNameKey: String,
    val apiValue: String,
    val icon: ImageVector,
) {
    ALL("viewAll", "all", Icons.Filled.Search),
    /**
     * Here the display-name key and the filter string are the same text, unlike the other three
     * entries.
     */
    LIVE_TV("channels", "channels", Icons.Filled.LiveTv),
    MOVIES("searchMovies", "movies", Icons.Filled.Movie),
    SERIES("searchSeries", "series", Icons.Filled.Tv),
}
