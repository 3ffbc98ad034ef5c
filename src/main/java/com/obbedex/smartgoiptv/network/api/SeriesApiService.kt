package com.obbedex.smartgoiptv.network.api

import com.obbedex.smartgoiptv.network.models.ApiResponse
import com.obbedex.smartgoiptv.network.models.Category
import com.obbedex.smartgoiptv.network.models.Series
import com.obbedex.smartgoiptv.network.models.SeriesDetails
import com.obbedex.smartgoiptv.network.models.SeriesEpisode
import com.obbedex.smartgoiptv.network.models.StreamResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface for series. The series/ path keeps its trailing slash and is sent as written.
 * Episodes come back as a map with String keys, because JSON object keys are strings.
 * getEpisodeStream takes an episode ID, not a series ID, and its path sits under series/episodes
 * rather than under series/{series_id}. Quality defaults to "auto" on the stream call. A null
 * region, categoryId or search is left out of the query. Featured series use featured/series,
 * outside the series prefix.
 */
interface SeriesApiService {
    
    /**
     * Get series with filters - IMPORTANT: Has trailing slash!
     * GET series/
     */
    @GET("series/")
    suspend fun getSeries(
        @Query("category_id") categoryId: Int? = null,
        @Query("search") search: String? = null,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 100
    ): Response<ApiResponse<List<Series>>>
    
    /**
     * Batch fetch series by IDs
     * POST series/by_ids
     * Body: { "ids": [5393, 6551, 7099, ...] }
     */
    @POST("series/by_ids")
    suspend fun getSeriesByIds(@Body body: SeriesIdsRequest): Response<ApiResponse<List<Series>>>
    
    /**
     * Get series categories - IMPORTANT: Has region param!
     * GET series/categories?region=...
     */
    @GET("series/categories")
    suspend fun getCategories(
        @Query("region") region: String? = null
    ): Response<ApiResponse<List<Category>>>
    
    /**
     * Get series details
     * GET series/{series_id}
     */
    @GET("series/{series_id}")
    suspend fun getSeriesDetails(
        @Path("series_id") seriesId: Int
    ): Response<ApiResponse<SeriesDetails>>
    
    /**
     * Get all episodes for a series, as a map of lists
     * GET series/{series_id}/episodes
     */
    @GET("series/{series_id}/episodes")
    suspend fun getSeriesEpisodes(
        @Path("series_id") seriesId: Int
    ): Response<ApiResponse<Map<String, List<SeriesEpisode>>>>
    
    /**
     * Get episode stream - IMPORTANT: Uses episode_id!
     * GET series/episodes/{episode_id}/stream
     */
    @GET("series/episodes/{episode_id}/stream")
    suspend fun getEpisodeStream(
        @Path("episode_id") episodeId: Int,
        @Query("quality") quality: String = "auto"
    ): Response<ApiResponse<StreamResponse>>
    
    /**
     * Get trending series
     * GET series/trending
     */
    @GET("series/trending")
    suspend fun getTrendingSeries(@Query("limit") limit: Int = 50): Response<ApiResponse<List<Series>>>
    
    /**
     * Get latest added series
     * GET series/latest-added
     */
    @GET("series/latest-added")
    suspend fun getLatestAddedSeries(@Query("limit") limit: Int = 50): Response<ApiResponse<List<Series>>>
    
    /**
     * Get top rated series
     * GET series/top-rated
     */
    @GET("series/top-rated")
    suspend fun getTopRatedSeries(@Query("limit") limit: Int = 50): Response<ApiResponse<List<Series>>>
    
    /**
     * Get featured series
     * GET featured/series
     */
    @GET("featured/series")
    suspend fun getFeaturedSeries(): Response<ApiResponse<List<Series>>>
}
