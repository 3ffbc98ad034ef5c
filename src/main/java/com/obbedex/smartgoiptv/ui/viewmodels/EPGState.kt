/*
 * Represents loading EPG program details as loading, a program list, or an error message.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.EpgProgramDetail

sealed class EPGState {
    object Loading : EPGState()
    
    data class Success(val programs: List<EpgProgramDetail>) : EPGState()
    
    data class Error(val message: String) : EPGState()
}
