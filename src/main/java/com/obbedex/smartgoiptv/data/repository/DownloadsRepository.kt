/*
 * Wraps each downloads endpoint of the network API in a suspend function that turns the response
 * into an ApiResult value. Every method follows the same path. It calls the service and treats the
 * call as a success only when the HTTP status is successful and the body's success flag is true.
 * Otherwise it builds an Error from the body's error object or from a fixed code and message, and
 * any thrown exception other than coroutine cancellation becomes ApiResult.Exception. The only
 * shared state is the service reference, and callers reach the single instance through getInstance
 * because the constructor is private.
 */
package com.obbedex.smartgoiptv.data.repository

import android.content.Context
import kotlin.coroutines.cancellation.CancellationException
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.network.api.DownloadsApiService
import com.obbedex.smartgoiptv.network.models.ApiError
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.CreateDownloadRequest
import com.obbedex.smartgoiptv.network.models.CreateDownloadResponse
import com.obbedex.smartgoiptv.network.models.DownloadItem
import com.obbedex.smartgoiptv.network.models.MessageResponse
import com.obbedex.smartgoiptv.network.models.StorageInfo

/**
 * Downloads Repository
 * Handles all downloads-related API calls
 */
class DownloadsRepository private constructor(context: Context) {

    /**
     * Taken from NetworkModule once, when the repository is constructed, and used by every call
     * below.
     */
    private val downloadsApi: DownloadsApiService = NetworkModule.downloadsApi

    /**
     * Get all downloads
     * @param status Optional status filter
     */
    suspend fun getDownloads(status: String? = null): ApiResult<List<DownloadItem>> {
        return try {
            val response = downloadsApi.getDownloads(status)
            // Both checks are needed. A successful status whose body has a false or null success
            // flag still goes to the Error branch, because `success == true` is false for null.
            if (response.isSuccessful && response.body()?.success == true) {
                // Null data becomes an empty list, so a successful response without data yields
                // Success(emptyList()). The other methods have no such fallback.
                ApiResult.Success(response.body()!!.data ?: emptyList())
            } else {
                // The server's own error object wins when the body carries one. The fixed code and
                // message are used only when the body or its error field is null, for example when
                // a failed status comes with no readable body.
                ApiResult.Error(
                    response.body()?.error ?: ApiError(
                        "DOWNLOADS_LOAD_FAILED",
                        "Failed to load downloads"
                    )
                )
            }
        } catch (e: Exception) {
            // Rethrowing cancellation lets cancelling the calling coroutine actually stop it
            // instead of being reported as a failed request. Every method below repeats this check
            // before handling other exceptions.
            if (e is CancellationException) throw e
            e.printStackTrace()
            // Network failures and other exceptions from the call are returned as a value, so
            // callers never see them thrown from this method.
            ApiResult.Exception(e)
        }
    }

    /**
     * Get download details by ID
     */
    suspend fun getDownload(downloadId: String): ApiResult<DownloadItem> {
        return try {
            val response = downloadsApi.getDownload(downloadId)
            if (response.isSuccessful && response.body()?.success == true) {
                // If the server reports success but leaves data null, the `!!` throws a
                // NullPointerException. The catch below turns it into ApiResult.Exception rather
                // than ApiResult.Error.
                ApiResult.Success(response.body()!!.data!!)
            } else {
                // "DOWNLOAD_NOT_FOUND" is used for any unsuccessful response without a server
                // error, not only for a missing ID.
                ApiResult.Error(
                    response.body()?.error ?: ApiError(
                        "DOWNLOAD_NOT_FOUND",
                        "Download not found"
                    )
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Create a download
     */
    suspend fun createDownload(
        contentId: Int,
        contentType: String,
        quality: String,
        seasonNumber: Int? = null,
        episodeNumber: Int? = null
    ): ApiResult<CreateDownloadResponse> {
        return try {
            // seasonNumber and episodeNumber default to null and are passed through unchanged, so
            // a request without them is built the same way as one that has them.
            val request = CreateDownloadRequest(
                contentId = contentId,
                contentType = contentType,
                quality = quality,
                seasonNumber = seasonNumber,
                episodeNumber = episodeNumber
            )
            val response = downloadsApi.createDownload(request)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                // Any failure to create the download without a server-supplied error is reported
                // under "DOWNLOAD_CREATE_FAILED".
                ApiResult.Error(
                    response.body()?.error ?: ApiError(
                        "DOWNLOAD_CREATE_FAILED",
                        "Failed to create download"
                    )
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Pause a download
     */
    suspend fun pauseDownload(downloadId: String): ApiResult<MessageResponse> {
        return try {
            val response = downloadsApi.pauseDownload(downloadId)
            if (response.isSuccessful && response.body()?.success == true) {
                // Pause, resume, cancel and delete all unwrap data with `!!`, so a success
                // response with null data ends in ApiResult.Exception.
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(
                    response.body()?.error ?: ApiError(
                        "PAUSE_FAILED",
                        "Failed to pause download"
                    )
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Resume a download
     */
    suspend fun resumeDownload(downloadId: String): ApiResult<MessageResponse> {
        return try {
            val response = downloadsApi.resumeDownload(downloadId)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(
                    response.body()?.error ?: ApiError(
                        "RESUME_FAILED",
                        "Failed to resume download"
                    )
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Cancel a download
     */
    suspend fun cancelDownload(downloadId: String): ApiResult<MessageResponse> {
        return try {
            val response = downloadsApi.cancelDownload(downloadId)
            if (response.isSuccessful && response.body()?.success == true) {
                // Cancelling and deleting are separate endpoints, and each has its own fallback
                // code so callers can tell the failures apart.
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(
                    response.body()?.error ?: ApiError(
                        "CANCEL_FAILED",
                        "Failed to cancel download"
                    )
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Delete a download
     */
    suspend fun deleteDownload(downloadId: String): ApiResult<MessageResponse> {
        return try {
            val response = downloadsApi.deleteDownload(downloadId)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(
                    response.body()?.error ?: ApiError(
                        "DELETE_FAILED",
                        "Failed to delete download"
                    )
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Pause all downloads
     */
    suspend fun pauseAllDownloads(): ApiResult<MessageResponse> {
        return try {
            // Takes no ID, and the returned MessageResponse is passed to the caller as the server
            // sent it.
            val response = downloadsApi.pauseAllDownloads()
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(
                    response.body()?.error ?: ApiError(
                        "PAUSE_ALL_FAILED",
                        "Failed to pause all downloads"
                    )
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Clear all completed downloads
     */
    suspend fun clearCompletedDownloads(): ApiResult<MessageResponse> {
        return try {
            // Which downloads count as completed is decided by the server. This method only
            // forwards the call and wraps the result.
            val response = downloadsApi.clearCompletedDownloads()
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(
                    response.body()?.error ?: ApiError(
                        "CLEAR_FAILED",
                        "Failed to clear completed downloads"
                    )
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Get storage information
     */
    suspend fun getStorageInfo(): ApiResult<StorageInfo> {
        return try {
            val response = downloadsApi.getStorageInfo()
            // As with the other single-object calls, the data must be non-null for a Success to be
            // returned.
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(
                    response.body()?.error ?: ApiError(
                        "STORAGE_INFO_FAILED",
                        "Failed to get storage info"
                    )
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Holds the one shared repository, created on first use.
     */
    companion object {
        @Volatile
        private var INSTANCE: DownloadsRepository? = null

        fun getInstance(context: Context): DownloadsRepository {
            // Double-checked locking: the first read skips the lock once an instance exists. The
            // second read inside synchronized stops two threads that both saw null from each
            // creating a repository.
            return INSTANCE ?: synchronized(this) {
                // Only the application context is handed to the constructor, whatever kind of
                // context the caller passes. Later calls ignore their context argument and return
                // the stored instance.
                INSTANCE ?: DownloadsRepository(context.applicationContext).also { INSTANCE = it }
            }
        }
    }
}
