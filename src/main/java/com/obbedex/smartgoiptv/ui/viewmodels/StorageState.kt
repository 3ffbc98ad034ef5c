/*
 * Models a storage request as loading, a loaded StorageInfo, or an error message.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.network.models.StorageInfo

sealed class StorageState {
    object Loading : StorageState()
    data class Success(val storage: StorageInfo) : StorageState()
    data class Error(val message: String) : StorageState()
}
