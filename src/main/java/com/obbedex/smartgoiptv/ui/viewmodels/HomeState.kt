package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.HomeResponse

/**
 * HomeViewModel puts user-facing text in Error.message, not raw exception text.
 */
sealed class HomeState {
    object Loading : HomeState()
    data class Success(
        val data: HomeResponse
    ) : HomeState()
    /** offline: the load failed for want of a connection (home then opens the no-network screen). */
    data class Error(
        val message: String,
        val offline: Boolean = false
    ) : HomeState()
}
