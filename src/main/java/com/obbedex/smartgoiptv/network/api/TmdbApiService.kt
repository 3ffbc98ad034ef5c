package com.obbedex.smartgoiptv.network.api

import com.obbedex.smartgoiptv.network.models.TmdbCreditsResponse

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Separate API service for TMDB (The Movie Database) API.
 * This is different from the main backend API.
 */
interface TmdbApiService {
    
    /**
     * The API key goes in as a query parameter on every call. A non-2xx reply throws instead of
     * returning a body.
     */
    @GET("movie/{movie_id}/credits")
    suspend fun getMovieCredits(
        @Path("movie_id") movieId: Int,
        @Query("api_key") apiKey: String
    ): TmdbCreditsResponse
    
    /**
     * Series credits use the same response type as movie credits.
     */
    @GET("tv/{tv_id}/credits")
    suspend fun getSeriesCredits(
        @Path("tv_id") seriesId: Int,
        @Query("api_key") apiKey: String
    ): TmdbCreditsResponse
}
