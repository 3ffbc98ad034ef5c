/*
 * Renders one popular-channel card in a lazy list. It picks the channel by index and reports that
 * channel's integer id to onChannelClick when the card is clicked.
 */
package com.obbedex.smartgoiptv.ui.screens.livetv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.obbedex.smartgoiptv.network.models.LiveTvChannel

class LiveTvPopularSectionItem(
    private val channels: List<LiveTvChannel>,
    private val onChannelClick: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        scope.run {
            val channel = channels[index]
            // The lambda is keyed on both the callback and the channel, so a slot reused for a
            // different channel never reports a stale id.
            val onClick = remember(onChannelClick, channel) {
                { onChannelClick(channel.id) }
            }

            PopularChannelCard(
                channel = channel,
                onClick = onClick
            )
        }
    }
}
