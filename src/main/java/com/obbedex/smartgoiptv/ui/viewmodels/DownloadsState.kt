/*
 * Represents the downloads list as loading, a list of DownloadItem entries, or an error message.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.DownloadItem

sealed class DownloadsState {
    object Loading : DownloadsState()
    
    data class Success(val downloads: List<DownloadItem>) : DownloadsState()
    
    data class Error(val message: String) : DownloadsState()
}
