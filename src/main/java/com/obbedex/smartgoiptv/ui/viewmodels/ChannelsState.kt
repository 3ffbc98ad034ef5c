/*
 * Represents a channel list fetch as loading, success or error; Success's pagination defaults to
 * null when it is omitted.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.LiveTvChannel
import com.obbedex.smartgoiptv.network.models.Pagination

sealed class ChannelsState {
    object Loading : ChannelsState()
    
    data class Success(
        val channels: List<LiveTvChannel>,
        val pagination: Pagination? = null
    ) : ChannelsState()
    
    data class Error(val message: String) : ChannelsState()
}
