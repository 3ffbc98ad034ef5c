package com.obbedex.smartgoiptv.network.api

import com.obbedex.smartgoiptv.network.models.ApiResponse
import com.obbedex.smartgoiptv.network.models.HomeResponse
import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Home API Service
 * 
 * Retrofit interface for home screen endpoints.
 */
interface HomeApiService {
    
    /**
     * Get Home Dashboard
     * 
     * GET home
     * 
     * Returns the home screen data.
     */
    @GET("home")
    suspend fun getHomeDashboard(): Response<ApiResponse<HomeResponse>>
    
    /**
     * Get Home Sections Only
     * 
     * GET home/sections
     * 
     * Returns only the home sections without full dashboard data.
     */
    @GET("home/sections")
    suspend fun getHomeSections(): Response<ApiResponse<List<HomeSectionResponse>>>

    /**
     * Check for App Updates
     * 
     * GET home/app/version
     */
    @GET("home/app/version")
    suspend fun checkAppVersion(
        @retrofit2.http.Query("current_version_code") currentVersionCode: Int
    ): Response<com.google.gson.JsonObject>

    /**
     * Get Geolocation Region
     * 
     * GET geo
     * 
     * Returns the region and country code
     */
    @GET("geo")
    suspend fun getGeoRegion(): Response<ApiResponse<GeoResponse>>
}
