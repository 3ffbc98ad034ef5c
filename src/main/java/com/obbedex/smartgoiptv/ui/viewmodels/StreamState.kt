/*
 * Models a stream request as loading, a loaded StreamResponse, or an error message.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.StreamResponse

sealed class StreamState {
    object Loading : StreamState()
    data class Success(val stream: StreamResponse) : StreamState()
    data class Error(val message: String) : StreamState()
}
