/*
 * Restore request state: singleton Idle and Loading objects, a Success wrapping the
 * RestoreResponse, or an Error carrying a message.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.RestoreResponse

/**
 * Restore State
 */
sealed class RestoreState {
    object Idle : RestoreState()
    object Loading : RestoreState()
    data class Success(val data: RestoreResponse) : RestoreState()
    data class Error(val message: String) : RestoreState()
}
