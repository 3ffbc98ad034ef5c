package com.obbedex.smartgoiptv.network.api

import com.obbedex.smartgoiptv.network.models.ApiResponse
import retrofit2.Response
import retrofit2.http.GET

/**
 * Configuration API service for bootstrap settings.
 */
interface ConfigApiService {

    /**
     * Get the current backend host configuration.
     *
     * @return Response containing the base URL and certificate pins
     */
    @GET("config/host")
    suspend fun getAppHost(): Response<ApiResponse<AppHostResponse>>
}
