/*
 * Adds the continue-watching row to a lazy list item, with an itemSpacing gap above it.
 */
package com.obbedex.smartgoiptv.ui.screens.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

internal class ContinueWatchingItem(
    private val itemSpacing: Dp,
    private val continueWatchingItems: List<HomeContinueWatchingItem>,
    private val onNavigateToMovieDetails: (String) -> Unit,
    private val onNavigateToMovies: () -> Unit,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Spacer(modifier = Modifier.height(itemSpacing))
        // Each card click sends the entry's id to onNavigateToMovieDetails, so every entry is
        // opened as a movie; onNavigateToMovies is passed through unchanged.
        ContinueWatchingSection(continueWatchingItems, { onNavigateToMovieDetails(it.id) }, onNavigateToMovies)
    }
}
