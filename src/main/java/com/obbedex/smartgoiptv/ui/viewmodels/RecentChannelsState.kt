/*
 * Holds recent channels as Loading, a Success list that may be empty, or an Error carrying a
 * message string.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.LiveTvChannel

/**
 * Recent Channels State
 */
sealed class RecentChannelsState {
    object Loading : RecentChannelsState()
    data class Success(val channels: List<LiveTvChannel>) : RecentChannelsState()
    data class Error(val message: String) : RecentChannelsState()
}
