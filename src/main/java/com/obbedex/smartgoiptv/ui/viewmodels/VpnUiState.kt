package com.obbedex.smartgoiptv.ui.viewmodels

import android.content.Intent

/**
 * VPN UI State
 */
data class VpnUiState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val permissionIntent: Intent? = null
)
