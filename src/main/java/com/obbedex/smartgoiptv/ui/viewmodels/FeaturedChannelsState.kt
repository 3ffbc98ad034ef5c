/*
 * Load state for a list of live TV channels: still loading, the channels received, or an error
 * text.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.LiveTvChannel

sealed class FeaturedChannelsState {
    object Loading : FeaturedChannelsState()
    data class Success(val channels: List<LiveTvChannel>) : FeaturedChannelsState()
    data class Error(val message: String) : FeaturedChannelsState()
}
