/*
 * Renders the live channels block of the home lazy list: a vertical gap of itemSpacing, then
 * LiveChannelsSection. A channel click is reduced to the channel's id and forwarded to
 * onNavigateToLiveTvPlayer, while the section's own navigation is passed straight through to
 * onNavigateToLiveTv.
 */
package com.obbedex.smartgoiptv.ui.screens.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Item content for the live channels section in the home screen's lazy list.
 */
internal class LiveChannelsItemContent(
    private val itemSpacing: Dp,
    private val liveChannels: List<HomeLiveChannelItem>,
    private val onNavigateToLiveTvPlayer: (String) -> Unit,
    private val onNavigateToLiveTv: () -> Unit
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The spacer is emitted before the section, so the itemSpacing gap sits above it and
        // separates it from the previous list item.
        Spacer(modifier = Modifier.height(itemSpacing))
        // The click adapter is remembered with only onNavigateToLiveTvPlayer as a key, so one
        // lambda instance serves every channel until that callback changes.
        LiveChannelsSection(
            channels = liveChannels,
            onChannelClick = remember(onNavigateToLiveTvPlayer) {
                { channel: HomeLiveChannelItem -> onNavigateToLiveTvPlayer(channel.id) }
            },
            onNavigateToLiveTv = onNavigateToLiveTv
        )
    }
}
