/*
 * Adds the trending movies row to the home list, titled from strings.homeTrending, with each
 * tapped item's id sent to onNavigateToMovieDetails.
 */
package com.obbedex.smartgoiptv.ui.screens.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.obbedex.smartgoiptv.i18n.AppStrings

internal class TrendingRowItem(
    private val sectionSpacing: Dp,
    private val strings: AppStrings,
    private val trendingMovies: List<HomeContentItem>,
    private val onNavigateToMovieDetails: (String) -> Unit,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The gap above this row uses sectionSpacing, while the other rows here use itemSpacing.
        Spacer(modifier = Modifier.height(sectionSpacing))
        ContentRowSection(strings.homeTrending, trendingMovies, { movie -> onNavigateToMovieDetails(movie.id) }, highlightMostWatched = false)
    }
}
