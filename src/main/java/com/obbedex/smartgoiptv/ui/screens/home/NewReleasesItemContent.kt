/*
 * Renders the new releases block of the home lazy list: a vertical gap of itemSpacing, then a
 * ContentRowSection titled with the localized strings.homeNewReleases. Each clicked item is
 * reduced to its id and forwarded to onNavigateToMovieDetails, and the row is flagged with
 * isSeriesRow = false.
 */
package com.obbedex.smartgoiptv.ui.screens.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.obbedex.smartgoiptv.i18n.AppStrings

/**
 * Item content for the new releases section in the home screen's lazy list.
 */
internal class NewReleasesItemContent(
    private val itemSpacing: Dp,
    private val strings: AppStrings,
    private val newReleases: List<HomeContentItem>,
    private val onNavigateToMovieDetails: (String) -> Unit
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The gap is placed above the row so it separates this block from the preceding list item.
        Spacer(modifier = Modifier.height(itemSpacing))
        // The click adapter is remembered with onNavigateToMovieDetails as its key, so the same
        // lambda is reused across recompositions until that callback changes.
        ContentRowSection(
            title = strings.homeNewReleases,
            items = newReleases,
            onContentClick = remember(onNavigateToMovieDetails) {
                { item: HomeContentItem -> onNavigateToMovieDetails(item.id) }
            },
            isSeriesRow = false
        )
    }
}
