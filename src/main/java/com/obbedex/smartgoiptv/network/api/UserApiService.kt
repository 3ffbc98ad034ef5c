/*
 * Declares the Retrofit endpoints for search, the user's saved list, watch progress, devices,
 * subscription, VPN eligibility and settings. Every call is a suspend function returning Response
 * wrapping ApiResponse, so callers check the HTTP status through Response and then the payload
 * inside ApiResponse. The paths are relative, so they resolve against whatever base URL the
 * Retrofit instance was built with.
 */
package com.obbedex.smartgoiptv.network.api

import com.obbedex.smartgoiptv.network.models.ApiResponse
import com.obbedex.smartgoiptv.network.models.ContinueWatchingItem
import com.obbedex.smartgoiptv.network.models.DeviceInfo
import com.obbedex.smartgoiptv.network.models.MessageResponse
import com.obbedex.smartgoiptv.network.models.MyListItem
import com.obbedex.smartgoiptv.network.models.MyListRequest
import com.obbedex.smartgoiptv.network.models.RecentSearchResponse
import com.obbedex.smartgoiptv.network.models.SearchResult
import com.obbedex.smartgoiptv.network.models.SubscriptionStatus
import com.obbedex.smartgoiptv.network.models.TrendingSearchResponse
import com.obbedex.smartgoiptv.network.models.UserSettings
import com.obbedex.smartgoiptv.network.models.VpnEligibility
import com.obbedex.smartgoiptv.network.models.WatchProgressRequest
import com.obbedex.smartgoiptv.network.models.WatchProgressResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Default arguments are filled in by Kotlin at the call site, so search("x") sends type=all,
 * page=1 and per_page=20. A null type in getMyList is left out of the query string by Retrofit.
 */
interface UserApiService {
    
    // Search endpoint
    @GET("search")
    suspend fun search(
        @Query("query") query: String,
        @Query("type") type: String = "all",
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20
    ): Response<ApiResponse<List<SearchResult>>>
    
    // Trending searches
    @GET("search/trending")
    suspend fun getTrendingSearches(): Response<ApiResponse<List<TrendingSearchResponse>>>
    
    // Recent searches
    @GET("search/recent")
    suspend fun getRecentSearches(): Response<ApiResponse<List<RecentSearchResponse>>>
    
    // My List (Favorites)
    @GET("user/mylist")
    suspend fun getMyList(
        @Query("type") type: String? = null
    ): Response<ApiResponse<List<MyListItem>>>
    
    /**
     * The MyListRequest is serialized as the request body by the converter the Retrofit instance
     * uses.
     */
    @POST("user/mylist")
    suspend fun addToMyList(
        @Body request: MyListRequest
    ): Response<ApiResponse<MessageResponse>>
    
    /**
     * The favorite id goes into the path, so favoriteId 42 becomes DELETE user/mylist/42.
     */
    @DELETE("user/mylist/{favorite_id}")
    suspend fun removeFromMyList(
        @Path("favorite_id") favoriteId: Int
    ): Response<ApiResponse<MessageResponse>>
    
    // Continue Watching
    @GET("user/continue-watching")
    suspend fun getContinueWatching(): Response<ApiResponse<List<ContinueWatchingItem>>>
    
    /**
     * Progress is posted as a body, and the reply carries a WatchProgressResponse rather than the
     * MessageResponse that the other writes return.
     */
    @POST("user/progress")
    suspend fun updateWatchProgress(
        @Body request: WatchProgressRequest
    ): Response<ApiResponse<WatchProgressResponse>>
    
    // Device Management
    @GET("user/devices")
    suspend fun getRegisteredDevices(): Response<ApiResponse<List<DeviceInfo>>>
    
    // Subscription
    @GET("user/subscription")
    suspend fun getSubscriptionStatus(): Response<ApiResponse<SubscriptionStatus>>
    
    // VPN Eligibility
    @GET("vpn/eligibility")
    suspend fun getVpnEligibility(): Response<ApiResponse<VpnEligibility>>
    
    // Profile Settings
    @GET("user/settings")
    suspend fun getUserSettings(): Response<ApiResponse<UserSettings>>
    
    /**
     * PUT sends the complete UserSettings object as the body, and the reply carries only a
     * MessageResponse, not the saved settings.
     */
    @PUT("user/settings")
    suspend fun updateUserSettings(
        @Body settings: UserSettings
    ): Response<ApiResponse<MessageResponse>>
}
