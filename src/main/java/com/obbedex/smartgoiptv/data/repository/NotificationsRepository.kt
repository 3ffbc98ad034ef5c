/*
 * Loads the notification list through NetworkModule.notificationsApi and maps the response to an
 * ApiResult, using the same Success, Error and Exception split as the home dashboard call.
 */
package com.obbedex.smartgoiptv.data.repository

import kotlin.coroutines.cancellation.CancellationException
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.network.models.ApiError
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.Notification

class NotificationsRepository {

    private val notificationsApi = NetworkModule.notificationsApi

    suspend fun getNotifications(): ApiResult<List<Notification>> {
        return try {
            val response = notificationsApi.getNotifications()
            if (response.isSuccessful && response.body()?.success == true) {
                // A successful response without data yields Success with an empty list rather than
                // a failure.
                ApiResult.Success(response.body()!!.data ?: emptyList())
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("NOTIFICATIONS_LOAD_FAILED", "Failed to load notifications"))
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the calling coroutine still stops instead of getting
            // ApiResult.Exception.
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
}
