/*
 * Models a popular-channels load as one of three states: a shared Loading singleton, a channel
 * list, or an error message.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.LiveTvChannel

/**
 * Popular Channels State
 */
sealed class PopularChannelsState {
    object Loading : PopularChannelsState()
    data class Success(val channels: List<LiveTvChannel>) : PopularChannelsState()
    data class Error(val message: String) : PopularChannelsState()
}
