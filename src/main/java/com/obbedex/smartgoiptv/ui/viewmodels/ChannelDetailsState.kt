/*
 * Models a single channel's detail load as exactly one of three states: loading, a loaded
 * ChannelDetails value, or an error message.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.ChannelDetails

sealed class ChannelDetailsState {
    object Loading : ChannelDetailsState()
    
    data class Success(val channel: ChannelDetails) : ChannelDetailsState()
    
    data class Error(val message: String) : ChannelDetailsState()
}
