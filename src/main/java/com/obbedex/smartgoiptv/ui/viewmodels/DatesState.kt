/*
 * Represents replay-date fetching as loading, a date list, or an error message.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.ReplayDate

sealed class DatesState {
    object Loading : DatesState()
    
    data class Success(val dates: List<ReplayDate>) : DatesState()
    
    data class Error(val message: String) : DatesState()
}
