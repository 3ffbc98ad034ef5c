/*
 * Three closed states for a channel list; Success holds LiveTvChannel items and Error a message.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.LiveTvChannel

sealed class MyListChannelsState {
    object Loading : MyListChannelsState()
    data class Success(val channels: List<LiveTvChannel>) : MyListChannelsState()
    data class Error(val message: String) : MyListChannelsState()
}
