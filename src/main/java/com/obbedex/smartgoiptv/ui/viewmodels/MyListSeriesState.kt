/*
 * Three closed states for a series list; Success holds the list and Error a message.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.Series

sealed class MyListSeriesState {
    object Loading : MyListSeriesState()
    data class Success(val series: List<Series>) : MyListSeriesState()
    data class Error(val message: String) : MyListSeriesState()
}
