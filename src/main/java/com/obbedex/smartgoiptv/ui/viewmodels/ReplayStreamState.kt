/*
 * Four states for fetching a replay stream: Idle and Loading are singletons, Success wraps the
 * StreamResponse, Error holds a message.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.StreamResponse

/**
 * Replay Stream State
 */
sealed class ReplayStreamState {
    object Idle : ReplayStreamState()
    object Loading : ReplayStreamState()
    data class Success(val stream: StreamResponse) : ReplayStreamState()
    data class Error(val message: String) : ReplayStreamState()
}
