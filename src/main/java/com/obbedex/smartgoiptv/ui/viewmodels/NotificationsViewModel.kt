/*
 * Fetches notifications from NotificationsRepository and exposes the outcome as Compose state for
 * a notifications screen. loadNotifications starts a coroutine that sets Loading, waits for the
 * repository and maps the ApiResult to Success or Error; retry just calls it again. Only one load
 * runs at a time, because each call first cancels the job held in loadNotificationsJob.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obbedex.smartgoiptv.data.repository.NotificationsRepository
import com.obbedex.smartgoiptv.network.models.ApiResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NotificationsViewModel : ViewModel() {
    private val notificationsRepository = NotificationsRepository()
    
    /**
     * Starts as Loading, so the screen shows the loading state until the first load ends; only
     * this class can set it.
     */
    var notificationsState by mutableStateOf<NotificationsState>(NotificationsState.Loading)
        private set
    
    private var loadNotificationsJob: Job? = null
    
    /**
     * Load notifications, cancelling any load still running
     */
    fun loadNotifications() {
        loadNotificationsJob?.cancel()
        loadNotificationsJob = viewModelScope.launch {
            notificationsState = NotificationsState.Loading
            
            val result = notificationsRepository.getNotifications()
            
            when (result) {
                is ApiResult.Success -> {
                    notificationsState = NotificationsState.Success(result.data)
                }
                is ApiResult.Error -> {
                    notificationsState = NotificationsState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    // Exception results lose their details and show a fixed message, while Error
                    // results pass on the message they carry.
                    notificationsState = NotificationsState.Error("Network error. Please try again.")
                }
                else -> {
                    // Any other result, such as Loading, ends as an error here, whereas
                    // MyListViewModel keeps its lists in the Loading state.
                    notificationsState = NotificationsState.Error("Unexpected error occurred")
                }
            }
        }
    }
    
    /**
     * Retry loading notifications
     */
    fun retry() {
        loadNotifications()
    }
    
}
