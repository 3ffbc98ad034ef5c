package com.obbedex.smartgoiptv.network.api

import com.obbedex.smartgoiptv.network.models.ApiResponse
import com.obbedex.smartgoiptv.network.models.Category
import com.obbedex.smartgoiptv.network.models.ChannelDetails
import com.obbedex.smartgoiptv.network.models.EpgResponse
import com.obbedex.smartgoiptv.network.models.LiveTvChannel
import com.obbedex.smartgoiptv.network.models.StreamResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface for live TV. Paths have no leading slash, so they resolve under the base
 * URL's path; adding one would drop that path. Null query arguments are left out of the URL, so a
 * null region or categoryId means no filter. Each call returns Response rather than the body, so
 * HTTP errors do not throw and callers must check isSuccessful; network failures still throw. The
 * batch map is keyed by String, so category 7 is looked up as "7". getFeaturedChannels uses
 * featured/live, outside the livetv prefix.
 */
interface LiveTvApiService {
    
    /**
     * Live TV categories, optionally filtered by region
     * 
     * @param region Optional region filter
     */
    @GET("livetv/categories")
    suspend fun getCategories(@Query("region") region: String? = null): Response<ApiResponse<List<Category>>>
    
    /**
     * Live TV channels, optionally filtered by category
     * 
     * @param categoryId Category ID from livetv/categories
     * @param page Page number
     * @param perPage Items per page (default: 500)
     */
    @GET("livetv/channels")
    suspend fun getChannels(
        @Query("category_id") categoryId: Int? = null,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 500
    ): Response<ApiResponse<List<LiveTvChannel>>>
    
    /**
     * Batch fetch channels for multiple categories in one request
     * 
     * @param categoryIds Comma-separated category IDs
     * 
     * Returns: Map of categoryId -> List of channels
     */
    @GET("livetv/channels/batch")
    suspend fun getChannelsBatch(
        @Query("category_ids") categoryIds: String
    ): Response<ApiResponse<Map<String, List<LiveTvChannel>>>>
    
    /**
     * Batch fetch channels by IDs
     * POST livetv/channels/by-ids
     */
    // The IDs are sent in the JSON body, not as a query parameter
    @POST("livetv/channels/by-ids")
    suspend fun getChannelsByIds(@Body body: ChannelIdsRequest): Response<ApiResponse<List<LiveTvChannel>>>
    
    /**
     * Get channel details
     * GET livetv/channels/{channel_id}
     */
    @GET("livetv/channels/{channel_id}")
    suspend fun getChannelDetails(@Path("channel_id") channelId: Int): Response<ApiResponse<ChannelDetails>>
    
    /**
     * EPG for channels
     * 
     * @param channelId Optional: specific channel only, or null for all
     * @param date Optional: YYYY-MM-DD format
     */
    @GET("livetv/epg")
    suspend fun getEpg(
        @Query("channel_id") channelId: Int? = null,
        @Query("date") date: String? = null
    ): Response<ApiResponse<EpgResponse>>
    
    
    /**
     * Get channel stream
     * GET livetv/channels/{channel_id}/stream
     */
    @GET("livetv/channels/{channel_id}/stream")
    suspend fun getChannelStream(
        @Path("channel_id") channelId: Int,
        @Query("quality") quality: String = "auto"
    ): Response<ApiResponse<StreamResponse>>
    
    /**
     * Get popular channels
     * GET livetv/popular
     */
    @GET("livetv/popular")
    suspend fun getPopularChannels(@Query("limit") limit: Int = 20): Response<ApiResponse<List<LiveTvChannel>>>
    
    /**
     * Get featured live TV channels
     * GET featured/live
     */
    @GET("featured/live")
    suspend fun getFeaturedChannels(): Response<ApiResponse<List<LiveTvChannel>>>
}
