/*
 * Declares one Retrofit suspend call that fetches notifications from featured/notifications,
 * wrapped in Response so callers can check HTTP status before reading the body.
 */
package com.obbedex.smartgoiptv.network.api

import com.obbedex.smartgoiptv.network.models.ApiResponse
import com.obbedex.smartgoiptv.network.models.Notification
import retrofit2.Response
import retrofit2.http.GET

/**
 * The path has no leading slash, so Retrofit resolves it relative to the base URL's path.
 */
interface NotificationsApiService {
    
    /**
     * Get system notifications
     * GET featured/notifications
     */
    @GET("featured/notifications")
    suspend fun getNotifications(): Response<ApiResponse<List<Notification>>>
}
