/*
 * Holds the Compose state for a downloads screen: the download list, storage info and a one-shot
 * action message, all filled from DownloadsRepository results. Each load method cancels its own
 * previous job before launching a new one, so only the latest response of each kind reaches the
 * state. Every action method (create, pause, resume, cancel, delete, bulk operations) shares one
 * actionJob, so starting any action cancels the coroutine of one still running. On success an
 * action sets a message and relaunches the list load, and the storage load where space changes.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obbedex.smartgoiptv.data.repository.DownloadsRepository
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.DownloadItem
import com.obbedex.smartgoiptv.network.models.DownloadStatus
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * ViewModel for Downloads Screen
 * Handles download management operations
 */
class DownloadsViewModel(private val context: Context) : ViewModel() {
    
    private val downloadsRepository = DownloadsRepository.getInstance(context)
    
    // UI State
    var downloadsState by mutableStateOf<DownloadsState>(DownloadsState.Loading)
        /**
         * Writes stay inside this class; because the value is Compose state, any composable that
         * reads it recomposes when a load replaces it.
         */
        private set
    
    var storageState by mutableStateOf<StorageState>(StorageState.Loading)
        private set
    
    // Action tracking
    var actionMessage by mutableStateOf<String?>(null)
        private set
    
    /**
     * Each job is kept so the next call of the same kind can cancel it. cancelAllDownloads also
     * joins loadDownloadsJob to wait for a fresh list.
     */
    private var loadDownloadsJob: Job? = null
    private var loadStorageJob: Job? = null
    private var actionJob: Job? = null
    private var hasInitialized = false
    
    /**
     * Loads both lists only on the first call; later calls do nothing, so a screen that calls this
     * on every entry does not refetch. Use refresh to force a reload.
     */
    fun initializeIfNeeded() {
        if (!hasInitialized) {
            hasInitialized = true
            loadDownloads()
            loadStorageInfo()
        }
    }
    
    /**
     * Load downloads list
     */
    fun loadDownloads(status: String? = null) {
        // Cancelling first stops a slower earlier request from overwriting newer state. For
        // example, loadDownloads("x") followed by loadDownloads() leaves only the unfiltered
        // result.
        loadDownloadsJob?.cancel()
        loadDownloadsJob = viewModelScope.launch {
            // Loading is set even when data is already shown, so every post-action refresh briefly
            // replaces the list with the loading state.
            downloadsState = DownloadsState.Loading
            
            val result = downloadsRepository.getDownloads(status)
            
            when (result) {
                is ApiResult.Success -> {
                    downloadsState = DownloadsState.Success(result.data)
                }
                is ApiResult.Error -> {
                    // A server-side error carries its own message. Only the exception branch needs
                    // a fallback text for a null message.
                    downloadsState = DownloadsState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    downloadsState = DownloadsState.Error(
                        result.exception.message ?: "Failed to load downloads"
                    )
                }
                is ApiResult.Loading -> {
                    // Nothing to do
                }
            }
        }
    }
    
    /**
     * Load storage information
     */
    fun loadStorageInfo() {
        loadStorageJob?.cancel()
        loadStorageJob = viewModelScope.launch {
            // Storage has its own job and state, so a storage reload never cancels or blanks the
            // download list.
            storageState = StorageState.Loading
            
            val result = downloadsRepository.getStorageInfo()
            
            when (result) {
                is ApiResult.Success -> {
                    storageState = StorageState.Success(result.data)
                }
                is ApiResult.Error -> {
                    storageState = StorageState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    storageState = StorageState.Error(
                        result.exception.message ?: "Failed to load storage info"
                    )
                }
                is ApiResult.Loading -> {
                    // Nothing to do
                }
            }
        }
    }
    
    /**
     * Create new download
     */
    fun createDownload(
        contentId: Int,
        contentType: String,
        quality: String,
        seasonNumber: Int? = null,
        episodeNumber: Int? = null,
        onSuccess: (() -> Unit)? = null
    ) {
        // Cancelling the previous action's coroutine may skip its message, refresh and onSuccess
        // callback if it has not reached them yet.
        actionJob?.cancel()
        actionJob = viewModelScope.launch {
            val result = downloadsRepository.createDownload(
                contentId = contentId,
                contentType = contentType,
                quality = quality,
                seasonNumber = seasonNumber,
                episodeNumber = episodeNumber
            )
            
            when (result) {
                is ApiResult.Success -> {
                    actionMessage = "Download started"
                    // loadDownloads launches in viewModelScope rather than as a child of this
                    // coroutine, so a later actionJob cancel does not stop this refresh.
                    loadDownloads() // Refresh list
                    loadStorageInfo() // Update storage
                    // Runs right after the refreshes are launched, not after they finish, so
                    // downloadsState may still be Loading when the callback fires.
                    onSuccess?.invoke()
                }
                is ApiResult.Error -> {
                    actionMessage = result.error.message
                }
                is ApiResult.Exception -> {
                    actionMessage = result.exception.message ?: "Failed to start download"
                }
                is ApiResult.Loading -> {
                    // Nothing to do
                }
            }
        }
    }
    
    /**
     * Pause download
     */
    fun pauseDownload(downloadId: String) {
        actionJob?.cancel()
        actionJob = viewModelScope.launch {
            val result = downloadsRepository.pauseDownload(downloadId)
            
            when (result) {
                is ApiResult.Success -> {
                    actionMessage = "Download paused"
                    // Pausing is not expected to change used space here, so only the list is
                    // reloaded and storage is left as is.
                    loadDownloads() // Refresh list
                }
                is ApiResult.Error -> {
                    actionMessage = result.error.message
                }
                is ApiResult.Exception -> {
                    actionMessage = result.exception.message ?: "Failed to pause download"
                }
                is ApiResult.Loading -> {
                    // Nothing to do
                }
            }
        }
    }
    
    /**
     * Resume download
     */
    fun resumeDownload(downloadId: String) {
        actionJob?.cancel()
        actionJob = viewModelScope.launch {
            val result = downloadsRepository.resumeDownload(downloadId)
            
            when (result) {
                is ApiResult.Success -> {
                    actionMessage = "Download resumed"
                    // Only the list is reloaded here, matching pause.
                    loadDownloads() // Refresh list
                }
                is ApiResult.Error -> {
                    actionMessage = result.error.message
                }
                is ApiResult.Exception -> {
                    actionMessage = result.exception.message ?: "Failed to resume download"
                }
                is ApiResult.Loading -> {
                    // Nothing to do
                }
            }
        }
    }
    
    /**
     * Cancel download
     */
    fun cancelDownload(downloadId: String) {
        actionJob?.cancel()
        actionJob = viewModelScope.launch {
            val result = downloadsRepository.cancelDownload(downloadId)
            
            when (result) {
                is ApiResult.Success -> {
                    actionMessage = "Download cancelled"
                    // Cancelling can change used space, so storage is reloaded along with the
                    // list.
                    loadDownloads() // Refresh list
                    loadStorageInfo() // Update storage
                }
                is ApiResult.Error -> {
                    actionMessage = result.error.message
                }
                is ApiResult.Exception -> {
                    actionMessage = result.exception.message ?: "Failed to cancel download"
                }
                is ApiResult.Loading -> {
                    // Nothing to do
                }
            }
        }
    }
    
    /**
     * Delete download
     */
    fun deleteDownload(downloadId: String) {
        actionJob?.cancel()
        actionJob = viewModelScope.launch {
            val result = downloadsRepository.deleteDownload(downloadId)
            
            when (result) {
                is ApiResult.Success -> {
                    actionMessage = "Download deleted"
                    // A deleted download changes used space, so both lists are reloaded.
                    loadDownloads() // Refresh list
                    loadStorageInfo() // Update storage
                }
                is ApiResult.Error -> {
                    actionMessage = result.error.message
                }
                is ApiResult.Exception -> {
                    actionMessage = result.exception.message ?: "Failed to delete download"
                }
                is ApiResult.Loading -> {
                    // Nothing to do
                }
            }
        }
    }
    
    /**
     * Pause all active downloads
     */
    fun pauseAllDownloads() {
        actionJob?.cancel()
        actionJob = viewModelScope.launch {
            val result = downloadsRepository.pauseAllDownloads()
            
            when (result) {
                is ApiResult.Success -> {
                    actionMessage = "All downloads paused"
                    // The list is reloaded to show the new statuses; storage is left unchanged.
                    loadDownloads()
                }
                is ApiResult.Error -> {
                    actionMessage = result.error.message
                }
                is ApiResult.Exception -> {
                    actionMessage = result.exception.message ?: "Failed to pause all downloads"
                }
                is ApiResult.Loading -> {
                    // Nothing to do
                }
            }
        }
    }
    
    /**
     * Cancel every active download, one request each: the server has no cancel-all, and single
     * cancels in a row would cancel one another's job.
     */
    fun cancelAllDownloads() {
        actionJob?.cancel()
        actionJob = viewModelScope.launch {
            // When the list is Loading or Error there are no ids to cancel. This triggers an
            // unfiltered load and suspends until that job ends.
            if (downloadsState !is DownloadsState.Success) {
                loadDownloads()
                loadDownloadsJob?.join()
            }
            // join also returns if another loadDownloads call cancelled that job, in which case
            // the state may still be Loading and the method gives up with the generic message.
            if (downloadsState !is DownloadsState.Success) {
                actionMessage = "Failed to cancel downloads"
                return@launch
            }
            // The ids are taken from whatever list is loaded. If it was loaded with a status
            // filter, only active items inside that subset are cancelled.
            val ids = getActiveDownloads().map { it.id }
            // map sends every request in turn without stopping at a failure; firstOrNull then
            // picks the first non-success. With three ids where the second returns Error("x") and
            // the third throws, the message becomes "x".
            val failed = ids.map { downloadsRepository.cancelDownload(it) }.firstOrNull { it !is ApiResult.Success }
            // An empty id list leaves failed null, so the success text appears even when nothing
            // was active.
            actionMessage = when (failed) {
                null -> "All downloads cancelled"
                is ApiResult.Error -> failed.error.message
                else -> "Failed to cancel downloads"
            }
            // Both reloads run whatever the outcome, because some cancels may have succeeded
            // before a failure.
            loadDownloads()
            loadStorageInfo()
        }
    }
    
    /**
     * Clear completed downloads
     */
    fun clearCompletedDownloads() {
        actionJob?.cancel()
        actionJob = viewModelScope.launch {
            val result = downloadsRepository.clearCompletedDownloads()
            
            when (result) {
                is ApiResult.Success -> {
                    actionMessage = "Completed downloads cleared"
                    loadDownloads()
                    loadStorageInfo()
                }
                is ApiResult.Error -> {
                    actionMessage = result.error.message
                }
                is ApiResult.Exception -> {
                    actionMessage = result.exception.message ?: "Failed to clear downloads"
                }
                is ApiResult.Loading -> {
                    // Nothing to do
                }
            }
        }
    }
    
    /**
     * Clear action message
     */
    fun clearActionMessage() {
        // The state uses structural equality, so setting the same text twice without clearing in
        // between does not notify observers. The UI should call this after showing a message.
        actionMessage = null
    }
    
    /**
     * Get active downloads (downloading, queued or paused)
     */
    fun getActiveDownloads(): List<DownloadItem> {
        // Reads the current state snapshot, so it returns an empty list while loading or after an
        // error, not the last good list.
        return (downloadsState as? DownloadsState.Success)?.downloads?.filter {
            it.status == DownloadStatus.DOWNLOADING ||
            it.status == DownloadStatus.QUEUED ||
            it.status == DownloadStatus.PAUSED
        } ?: emptyList()
    }
    
    /**
     * Get completed downloads
     */
    fun getCompletedDownloads(): List<DownloadItem> {
        // Filters the same snapshot, so it also returns an empty list unless the list load
        // succeeded.
        return (downloadsState as? DownloadsState.Success)?.downloads?.filter {
            it.status == DownloadStatus.COMPLETED
        } ?: emptyList()
    }
    
    /**
     * Refresh all data
     */
    fun refresh() {
        // Restarts both loads and cancels any in flight, but leaves a running actionJob untouched.
        loadDownloads()
        loadStorageInfo()
    }
    
    /**
     * Cancels all three tracked jobs when the ViewModel is cleared, so no coroutine writes state
     * afterwards.
     */
    override fun onCleared() {
        super.onCleared()
        loadDownloadsJob?.cancel()
        loadStorageJob?.cancel()
        actionJob?.cancel()
    }
}
