/*
 * Renders a single card for a list built from an index. The caller supplies the item index, and
 * the class looks up that channel in channels and draws LiveChannelCard at the shared
 * channelCardWidth.
 */
package com.obbedex.smartgoiptv.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp

/**
 * Item content for the channel list inside [LiveChannelsSection].
 */
internal class LiveChannelItemContent(
    private val channels: List<HomeLiveChannelItem>,
    private val channelCardWidth: Dp,
    private val onChannelClick: (HomeLiveChannelItem) -> Unit
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope, itemIndex: Int) {
        // itemIndex must lie within channels; an index of channels.size or more throws
        // IndexOutOfBoundsException.
        val channel = channels[itemIndex]
        // The click lambda is remembered with onChannelClick and channel as keys, so recomposition
        // reuses it until the callback or the channel changes.
        LiveChannelCard(
            channel = channel,
            width = channelCardWidth,
            onClick = remember(onChannelClick, channel) {
                { onChannelClick(channel) }
            }
        )
    }
}
