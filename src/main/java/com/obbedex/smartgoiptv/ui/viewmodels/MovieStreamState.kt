/*
 * Three closed states for fetching a movie stream; Success holds the StreamResponse and Error a
 * message.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.StreamResponse

sealed class MovieStreamState {
    object Loading : MovieStreamState()
    data class Success(val stream: StreamResponse) : MovieStreamState()
    data class Error(val message: String) : MovieStreamState()
}
