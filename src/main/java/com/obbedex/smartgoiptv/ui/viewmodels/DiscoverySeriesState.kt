/*
 * Represents the discovery series fetch as loading, a Series list, or an error; sealed, so a when
 * over it can be exhaustive.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.Series

sealed class DiscoverySeriesState {
    object Loading : DiscoverySeriesState()
    
    data class Success(val series: List<Series>) : DiscoverySeriesState()
    
    data class Error(val message: String) : DiscoverySeriesState()
}
