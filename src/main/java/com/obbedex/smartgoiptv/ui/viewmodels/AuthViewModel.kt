/*
 * Holds the authentication screen state as Compose-observable properties and runs the repository's
 * restore, login, activate and logout calls in viewModelScope. Each call marks loading, waits for
 * the ApiResult, then writes a Success or Error state plus an optional message. restore reports
 * through restoreState, while login and activate both report through loginState, so whichever
 * finished last decides what an observer sees. Exceptions are turned into fixed user-facing texts
 * by substring checks on their message. clearError and resetState put the state back to Idle.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.obbedex.smartgoiptv.data.repository.AuthRepository
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.utils.DebugLogger
import kotlinx.coroutines.launch

/**
 * AuthViewModel - Manages authentication state and operations
 */
class AuthViewModel(application: Application) : AndroidViewModel(application) {
    
    /**
     * Built from the application context, so the repository keeps no reference to an Activity that
     * this ViewModel can outlive.
     */
    private val authRepository = AuthRepository(application.applicationContext)
    
    // Login state
    var loginState by mutableStateOf<LoginState>(LoginState.Idle)
        /**
         * Written by both login and activate. logout, clearError and resetState return it to Idle.
         */
        private set
    
    // Loading state
    var isLoading by mutableStateOf(false)
        /**
         * Set to true when any operation starts and set back to false in every result branch,
         * including the fallback branch.
         */
        private set
    
    // Error message
    var errorMessage by mutableStateOf<String?>(null)
        /**
         * Null means no error. It is set from the API error message, from the mapped exception
         * text, or from the validation text when input is blank.
         */
        private set
    
    // Restore state
    var restoreState by mutableStateOf<RestoreState>(RestoreState.Idle)
        /**
         * Only restore writes this, and resetState does not touch it.
         */
        private set
    
    /**
     * Restore session
     */
    fun restore() {
        // Because the work runs in viewModelScope, it is cancelled when the ViewModel is cleared.
        // The state writes happen on the main dispatcher that this scope uses.
        viewModelScope.launch {
            isLoading = true
            errorMessage = null
            // The old message is cleared before the request so it is not shown next to the Loading
            // state.
            restoreState = RestoreState.Loading
            
            // The else branch catches any ApiResult subtype other than the three named ones and
            // gives it a generic error.
            when (val result = authRepository.restore()) {
                is ApiResult.Success -> {
                    isLoading = false
                    restoreState = RestoreState.Success(result.data)
                }
                is ApiResult.Error -> {
                    isLoading = false
                    errorMessage = result.error.message
                    restoreState = RestoreState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    isLoading = false
                    // Example: the message "Unable to resolve host ..." gives the connect text.
                    // The "timeout" check is case-sensitive, so "Timeout" falls through to the
                    // generic text, and so does a null message.
                    val message = when {
                        result.exception.message?.contains("Unable to resolve host") == true ->
                            "Cannot connect to server. Please check your internet connection."
                        result.exception.message?.contains("timeout") == true ->
                            "Connection timeout. Please try again."
                        else ->
                            "Connection failed. Please check your internet and try again."
                    }
                    errorMessage = message
                    restoreState = RestoreState.Error(message)
                }
                else -> {
                    isLoading = false
                    errorMessage = "Unexpected error occurred"
                    restoreState = RestoreState.Error("Unexpected error occurred")
                }
            }
        }
    }
    
     /**
      * Login with user credentials
      *
      * @param username Username for login
      * @param password Password for login
      */
    fun login(username: String, password: String) {
        // isNotBlank rejects "" and whitespace-only input. In that case no coroutine starts, and
        // loginState and isLoading stay unchanged.
        if (username.isNotBlank() && password.isNotBlank()) {
            viewModelScope.launch {
                isLoading = true
                errorMessage = null
                loginState = LoginState.Loading
                
                // The credentials are passed exactly as entered, without trimming.
                when (val result = authRepository.login(username, password)) {
                    is ApiResult.Success -> {
                        isLoading = false
                        loginState = LoginState.Success(result.data)
                    }
                    is ApiResult.Error -> {
                        isLoading = false
                        errorMessage = result.error.message
                        loginState = LoginState.Error(result.error.message)
                    }
                    is ApiResult.Exception -> {
                        isLoading = false
                        val message = when {
                            result.exception.message?.contains("Unable to resolve host") == true ->
                                "Cannot connect to server. Please check your internet connection."
                            result.exception.message?.contains("timeout") == true ->
                                "Connection timeout. Please try again."
                            else ->
                                "Connection failed. Please check your internet and try again."
                        }
                        errorMessage = message
                        loginState = LoginState.Error(message)
                    }
                    else -> {
                        isLoading = false
                        errorMessage = "Unexpected error occurred"
                        loginState = LoginState.Error("Unexpected error occurred")
                    }
                }
            }
        } else {
            // This is set right away on the caller's thread, with no Loading state before it.
            errorMessage = "Please enter username and password"
        }
    }
    
    /**
     * Activate device with activation code
     *
     * @param activationCode Activation code for device
     */
    fun activate(activationCode: String) {
        // Follows the same validate, launch and map flow as login, and adds timing logs.
        if (activationCode.isNotBlank()) {
            viewModelScope.launch {
                isLoading = true
                errorMessage = null
                loginState = LoginState.Loading
                
                DebugLogger.i("ACTIVATE: Starting activation")
                
                // Wall-clock start time, used only for the duration figures in the log lines
                // below.
                val startTime = System.currentTimeMillis()
                
                when (val result = authRepository.activate(activationCode)) {
                    is ApiResult.Success -> {
                        val duration = System.currentTimeMillis() - startTime
                        DebugLogger.i("ACTIVATE: Success in ${duration}ms")
                        isLoading = false
                        loginState = LoginState.Success(result.data)
                    }
                    is ApiResult.Error -> {
                        val duration = System.currentTimeMillis() - startTime
                        // Logs the API error code together with its message. Only the message
                        // reaches the UI.
                        DebugLogger.e("ACTIVATE: API error in ${duration}ms: code=${result.error.code} msg=${result.error.message}")
                        isLoading = false
                        errorMessage = result.error.message
                        loginState = LoginState.Error(result.error.message)
                    }
                    is ApiResult.Exception -> {
                        val duration = System.currentTimeMillis() - startTime
                        // The exception itself goes to the logger, while the UI gets only the
                        // mapped text.
                        DebugLogger.e("ACTIVATE: Exception in ${duration}ms", result.exception)
                        isLoading = false
                        val message = when {
                            result.exception.message?.contains("Unable to resolve host") == true ->
                                "Cannot connect to server. Please check your internet connection."
                            result.exception.message?.contains("timeout") == true ->
                                "Connection timeout. Please try again."
                            else ->
                                "Connection failed. Please check your internet and try again."
                        }
                        errorMessage = message
                        loginState = LoginState.Error(message)
                    }
                    else -> {
                        DebugLogger.e("ACTIVATE: Unexpected result type")
                        isLoading = false
                        errorMessage = "Unexpected error occurred"
                        loginState = LoginState.Error("Unexpected error occurred")
                    }
                }
            }
        } else {
            errorMessage = "Please enter activation code"
        }
    }
    
    /**
     * Logout user
     *
     * @param onSuccess Callback on successful logout
     */
    fun logout(onSuccess: () -> Unit) {
        // errorMessage is not cleared here. Every branch resets loginState to Idle and calls
        // onSuccess, so the caller always continues whatever the server answered.
        viewModelScope.launch {
            isLoading = true
            val result = authRepository.logout()
            
            when (result) {
                is ApiResult.Success -> {
                    isLoading = false
                    loginState = LoginState.Idle
                    // Called after the state is reset, so anything the callback triggers already
                    // sees Idle.
                    onSuccess()
                }
                is ApiResult.Error -> {
                    isLoading = false
                    loginState = LoginState.Idle
                    onSuccess() // Logout even if API fails
                }
                is ApiResult.Exception -> {
                    isLoading = false
                    loginState = LoginState.Idle
                    onSuccess() // Logout even if API fails
                }
                else -> {
                    isLoading = false
                    loginState = LoginState.Idle
                    onSuccess()
                }
            }
        }
    }
    
    /**
     * Check if user is already logged in
     */
    fun isLoggedIn(): Boolean {
        // Synchronous pass-through to the repository. It changes no state.
        return authRepository.isLoggedIn()
    }
    
    /**
     * Clear error message
     */
    fun clearError() {
        errorMessage = null
        // Only an Error state goes back to Idle. Loading or Success is kept, so dismissing a
        // message does not hide a request that is running or finished.
        if (loginState is LoginState.Error) {
            loginState = LoginState.Idle
        }
    }
    
    /**
     * Reset all state
     */
    fun resetState() {
        // Resets the login-related state only. restoreState keeps its last value.
        loginState = LoginState.Idle
        isLoading = false
        errorMessage = null
    }
}
