package com.obbedex.smartgoiptv.ui.screens.livetv

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester

import com.obbedex.smartgoiptv.network.models.LiveTvChannel

/**
 * Scrolls the list so the selected channel sits near the top, then moves focus to it.
 */
internal suspend fun scrollToSelectedChannel(
    channels: List<LiveTvChannel>,
    selectedChannelIndex: Int,
    listState: LazyListState,
    channelFocusRequester: FocusRequester
) {
    // An empty list or an index past the end skips both the scroll and the focus request.
    if (channels.isNotEmpty() && selectedChannelIndex < channels.size) {
        // Scrolls to two rows above the selection, clamped at 0: index 5 scrolls to 3, index 1 to
        // 0.
        listState.animateScrollToItem(maxOf(0, selectedChannelIndex - 2))
        try {
            channelFocusRequester.requestFocus()
        } catch (_: Exception) {
            // Composable may no longer be attached – safe to ignore
        }
    }
}
