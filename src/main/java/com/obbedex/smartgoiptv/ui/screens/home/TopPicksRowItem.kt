/*
 * Adds the top-rated row to the home list after an itemSpacing gap. The row is titled with the
 * localized strings.homeTopRated text, and tapping an item opens that movie's details.
 */
package com.obbedex.smartgoiptv.ui.screens.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.obbedex.smartgoiptv.i18n.AppStrings

internal class TopPicksRowItem(
    private val itemSpacing: Dp,
    private val strings: AppStrings,
    private val topPicks: List<HomeContentItem>,
    private val onNavigateToMovieDetails: (String) -> Unit,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Spacer(modifier = Modifier.height(itemSpacing))
        // Among these rows, only this one passes highlightMostWatched = true to ContentRowSection.
        ContentRowSection(strings.homeTopRated, topPicks, { top -> onNavigateToMovieDetails(top.id) }, highlightMostWatched = true)
    }
}
