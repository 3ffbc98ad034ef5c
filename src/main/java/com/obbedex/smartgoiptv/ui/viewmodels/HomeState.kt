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
    data class Error(
        val message: String
    ) : HomeState()
}
