/*
 * Renders the on-screen channel panel by passing the activity's current category, channel, search,
 * loading, error, preview and EPG state into VlcChannelListPanel and sending the panel's callbacks
 * back to the activity. Search text is written straight into activity.searchQuery, while category,
 * channel, close and focus events go through the activity's own handler methods.
 */
package com.obbedex.smartgoiptv.ui.screens.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

@Composable
internal fun AnimatedVisibilityScope.OsdChannelPanelContent(
    activity: VlcPlayerActivity
) {
    // The preview slot shows vlcPreviewBox(), and the video rectangle the panel reports is passed
    // to updateVlcPreviewRect.
    VlcChannelListPanel(
        categories           = activity.categories,
        channels             = activity.channels,
        selectedCategoryId   = activity.selectedCategoryId,
        selectedChannelIndex = activity.selectedChannelIndex,
        searchQuery          = activity.searchQuery,
        isLoadingChannels    = activity.isLoadingChannels,
        channelPanelError    = activity.channelPanelError,
        isPreviewLoading     = activity.isPreviewLoading,
        previewError         = activity.previewError,
        onSearchQueryChange  = { activity.searchQuery = it },
        onCategorySelected   = { id -> activity.loadChannelsForCategory(id) },
        onChannelSelected    = { ch -> activity.handleChannelPanelSelect(ch) },
        onClose              = { activity.closeChannelPanel() },
        onVlcVideoRectChanged = { rect -> activity.updateVlcPreviewRect(rect) },
        vlcPreviewContent    = { vlcPreviewBox() },
        onCategoryFocused    = { id -> activity.onCategoryFocused(id) },
        onChannelFocused     = { idx -> activity.onChannelFocused(idx) },
        nowNextEpg            = activity.currentChannelEpg
    )
}
