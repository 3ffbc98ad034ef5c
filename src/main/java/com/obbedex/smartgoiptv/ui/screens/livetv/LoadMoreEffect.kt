package com.obbedex.smartgoiptv.ui.screens.livetv

import androidx.compose.runtime.State

/**
 * Effect body that loads more channels when the load-more condition holds.
 */
internal suspend fun loadMoreIfNeeded(
    shouldLoadMore: State<Boolean>,
    onLoadMore: () -> Unit
) {
    // Reads the state once per run; false does nothing.
    if (shouldLoadMore.value) onLoadMore()
}
