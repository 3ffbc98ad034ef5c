/*
 * Connects VPN controls in the UI to VpnManager. It re-exposes the manager's shared vpnInfo flow
 * and keeps its own VpnUiState for loading, errors and a pending permission Intent. Connect,
 * disconnect and toggle each launch a coroutine that sets loading, calls the manager, and maps the
 * returned Result into uiState. A VpnPermissionRequiredException from connect or toggle becomes
 * permissionIntent instead of an error message. The permission flow then continues through
 * onVpnPermissionResult, which either retries the connection or records a denial, and in both
 * cases clears the intent.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obbedex.smartgoiptv.vpn.VpnInfo
import com.obbedex.smartgoiptv.vpn.VpnManager
import com.obbedex.smartgoiptv.vpn.VpnPermissionRequiredException
import com.obbedex.smartgoiptv.vpn.VpnState

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * VPN ViewModel for managing VPN connection UI state
 */
class VpnViewModel : ViewModel() {
    
    companion object {
        private const val TAG = "VpnViewModel"
    }
    
    // VPN information state
    val vpnInfo: StateFlow<VpnInfo> = VpnManager.vpnInfo
    
    // UI state
    private val _uiState = MutableStateFlow(VpnUiState())
    /**
     * Read-only view of the UI state; only this class writes to _uiState.
     */
    val uiState: StateFlow<VpnUiState> = _uiState.asStateFlow()
    
    /**
     * Toggle VPN connection state
     */
    fun toggleVpn() {
        viewModelScope.launch {
            try {
                // Clears any earlier error before each attempt, but leaves permissionIntent as it
                // was.
                _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
                
                val result = VpnManager.toggle()
                // A failure arrives inside the Result. A permission exception stores its Intent
                // and leaves errorMessage null; any other exception stores its message, which may
                // itself be null.
                result.exceptionOrNull()?.let { exception ->
                    if (exception is VpnPermissionRequiredException) {
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            permissionIntent = exception.intent
                        )
                    } else {
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            errorMessage = exception.message
                        )
                    }
                }
                
                // On success, only loading is turned off. Every path through this coroutine ends
                // with isLoading false.
                if (result.isSuccess) {
                    _uiState.value = _uiState.value.copy(isLoading = false)
                }
            } catch (e: Exception) {
                // Handles exceptions thrown by the call itself rather than returned inside the
                // Result.
                Log.e(TAG, "Error toggling VPN", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = e.message
                )
            }
        }
    }
    
    /**
     * Connect VPN
     */
    fun connectVpn() {
        // If the vpnInfo snapshot already shows CONNECTED, the method returns without launching a
        // coroutine or touching uiState.
        if (vpnInfo.value.state == VpnState.CONNECTED) {
            return
        }
        
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
                
                val result = VpnManager.connect()
                result.exceptionOrNull()?.let { exception ->
                    if (exception is VpnPermissionRequiredException) {
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            permissionIntent = exception.intent
                        )
                    } else {
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            errorMessage = exception.message
                        )
                    }
                }
                
                if (result.isSuccess) {
                    _uiState.value = _uiState.value.copy(isLoading = false)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error connecting VPN", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = e.message
                )
            }
        }
    }
    
    /**
     * Disconnect VPN
     */
    fun disconnectVpn() {
        // If the state is already DISCONNECTED, nothing is launched and uiState is left unchanged.
        if (vpnInfo.value.state == VpnState.DISCONNECTED) {
            return
        }
        
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
                
                val result = VpnManager.disconnect()
                // Unlike connect and toggle, every disconnect failure becomes an errorMessage;
                // there is no permission branch.
                result.exceptionOrNull()?.let { exception ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        errorMessage = exception.message
                    )
                }
                
                if (result.isSuccess) {
                    _uiState.value = _uiState.value.copy(isLoading = false)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error disconnecting VPN", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = e.message
                )
            }
        }
    }
    
    /**
     * Clear error message
     */
    fun clearError() {
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }
    
    /**
     * Clear permission intent
     */
    fun clearPermissionIntent() {
        // Resets permissionIntent to null so observers no longer see a pending request.
        _uiState.value = _uiState.value.copy(permissionIntent = null)
    }
    
    /**
     * Handle VPN permission result
     */
    fun onVpnPermissionResult(granted: Boolean) {
        if (granted) {
            // Retrying goes through connectVpn, so it re-checks the CONNECTED guard and sets
            // loading again.
            connectVpn()
        } else {
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                errorMessage = "VPN permission denied. Please grant permission to use VPN."
            )
        }
        // Runs in both branches, so each permission request is consumed exactly once.
        clearPermissionIntent()
    }
    
    /**
     * Check if VPN is available on device
     */
    fun isVpnAvailable(): Boolean {
        // Delegates directly to the manager and returns synchronously.
        return VpnManager.isVpnAvailable()
    }
    
    /**
     * Clear the VPN manager's cache and the error message
     */
    fun clearCache() {
        viewModelScope.launch {
            try {
                VpnManager.clearCache()
                // The error is cleared only if clearing the cache does not throw; on failure the
                // error is just logged and uiState keeps its current error.
                _uiState.value = _uiState.value.copy(errorMessage = null)
            } catch (e: Exception) {
                Log.e(TAG, "Error clearing cache", e)
            }
        }
    }
}
