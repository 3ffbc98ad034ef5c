/*
 * Declares Retrofit suspend calls for kids-mode settings, content and sections, each returning its
 * payload wrapped in ApiResponse.
 */
package com.obbedex.smartgoiptv.network.api

import com.obbedex.smartgoiptv.network.models.ApiResponse

import retrofit2.http.GET
import retrofit2.http.Query

// --- Kids API ---
interface KidsApiService {
    @GET("kids/config")
    suspend fun getConfig(): ApiResponse<KidsConfigResponse>

    /**
     * Retrofit leaves out a null query parameter, so the default call sends no type filter.
     */
    @GET("kids/content")
    suspend fun getContent(@Query("type") type: String? = null): ApiResponse<KidsContentResponse>

    @GET("kids/sections")
    suspend fun getSections(): ApiResponse<KidsSectionsResponse>
}
