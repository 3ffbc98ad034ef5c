package com.obbedex.smartgoiptv.network.api

import com.obbedex.smartgoiptv.network.models.ApiResponse
import com.obbedex.smartgoiptv.network.models.ReplayAvailableDates
import com.obbedex.smartgoiptv.network.models.ReplayGenre
import com.obbedex.smartgoiptv.network.models.ReplayProgram
import com.obbedex.smartgoiptv.network.models.ReplayProgramsByDate
import com.obbedex.smartgoiptv.network.models.ReplayStreamRequest
import com.obbedex.smartgoiptv.network.models.StreamResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface for Replay TV API endpoints
 */
interface ReplayApiService {

    /**
     * Get available dates for replay
     * GET replay/dates
     */
    @GET("replay/dates")
    suspend fun getAvailableDates(): Response<ApiResponse<ReplayAvailableDates>>

    /**
     * Get all replay programs for a date
     * GET replay/programs?date=YYYY-MM-DD
     */
    @GET("replay/programs")
    suspend fun getReplayPrograms(
        @Query("date") date: String,
        @Query("channel_id") channelId: Int? = null,
        @Query("category_id") categoryId: Int? = null
    ): Response<ApiResponse<ReplayProgramsByDate>>

    /**
     * Get replay programs for a channel on a date
     * GET replay/channel/{channel_id}?date=YYYY-MM-DD
     */
    @GET("replay/channel/{channel_id}")
    suspend fun getChannelReplayPrograms(
        @Path("channel_id") channelId: Int,
        @Query("date") date: String
    ): Response<ApiResponse<List<ReplayProgram>>>

    /**
     * Get replay genres
     * GET replay/genres
     */
    @GET("replay/genres")
    suspend fun getReplayGenres(): Response<ApiResponse<List<ReplayGenre>>>

    /**
     * Get program details
     * GET replay/program/{program_id}
     */
    @GET("replay/program/{program_id}")
    suspend fun getReplayProgramDetails(
        @Path("program_id") programId: String
    ): Response<ApiResponse<ReplayProgram>>

    /**
     * Get replay stream URL
     * POST replay/stream
     */
    @POST("replay/stream")
    suspend fun getReplayStream(
        @Body request: ReplayStreamRequest
    ): Response<ApiResponse<StreamResponse>>
}
