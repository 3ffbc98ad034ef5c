/*
 * Declares the Retrofit endpoints for download management: create, read, pause, resume, cancel and
 * delete a single item by id, plus storage info and bulk pause and clear. Every method is a
 * suspend call that returns a Retrofit Response around ApiResponse, so callers check the HTTP
 * status before they read the body. Relative paths resolve against the base URL of the Retrofit
 * instance that builds this interface.
 */
package com.obbedex.smartgoiptv.network.api

import com.obbedex.smartgoiptv.network.models.ApiResponse
import com.obbedex.smartgoiptv.network.models.CreateDownloadRequest
import com.obbedex.smartgoiptv.network.models.CreateDownloadResponse
import com.obbedex.smartgoiptv.network.models.DownloadItem
import com.obbedex.smartgoiptv.network.models.MessageResponse
import com.obbedex.smartgoiptv.network.models.StorageInfo
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Downloads API service for download management.
 */
interface DownloadsApiService {

    @POST("downloads")
    suspend fun createDownload(
        @Body request: CreateDownloadRequest
    ): Response<ApiResponse<CreateDownloadResponse>>

    /**
     * Retrofit drops a null query parameter, so the default null sends a plain downloads request,
     * and any other value is appended as ?status=value.
     */
    @GET("downloads")
    suspend fun getDownloads(
        @Query("status") status: String? = null
    ): Response<ApiResponse<List<DownloadItem>>>

    /**
     * By default Retrofit URL-encodes downloadId into this path segment.
     */
    @GET("downloads/{download_id}")
    suspend fun getDownload(
        @Path("download_id") downloadId: String
    ): Response<ApiResponse<DownloadItem>>

    /**
     * Pause, resume and cancel all take this form: a bodiless POST to a per-id action path,
     * answered by a MessageResponse.
     */
    @POST("downloads/{download_id}/pause")
    suspend fun pauseDownload(
        @Path("download_id") downloadId: String
    ): Response<ApiResponse<MessageResponse>>

    @POST("downloads/{download_id}/resume")
    suspend fun resumeDownload(
        @Path("download_id") downloadId: String
    ): Response<ApiResponse<MessageResponse>>

    @POST("downloads/{download_id}/cancel")
    suspend fun cancelDownload(
        @Path("download_id") downloadId: String
    ): Response<ApiResponse<MessageResponse>>

    @DELETE("downloads/{download_id}")
    suspend fun deleteDownload(
        @Path("download_id") downloadId: String
    ): Response<ApiResponse<MessageResponse>>

    @GET("downloads/storage")
    suspend fun getStorageInfo(): Response<ApiResponse<StorageInfo>>

    @POST("downloads/pause-all")
    suspend fun pauseAllDownloads(): Response<ApiResponse<MessageResponse>>

    @DELETE("downloads/completed")
    suspend fun clearCompletedDownloads(): Response<ApiResponse<MessageResponse>>
}
