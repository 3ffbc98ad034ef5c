/*
 * Sealed three-way result for replay programs, so a when over Loading, Success and Error needs no
 * else branch.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.ReplayProgramsByDate

/**
 * Programs State
 */
sealed class ProgramsState {
    object Loading : ProgramsState()
    data class Success(val data: ReplayProgramsByDate) : ProgramsState()
    data class Error(val message: String) : ProgramsState()
}
