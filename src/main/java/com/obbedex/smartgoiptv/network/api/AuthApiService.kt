package com.obbedex.smartgoiptv.network.api

import com.obbedex.smartgoiptv.network.models.ActivateRequest
import com.obbedex.smartgoiptv.network.models.ApiResponse
import com.obbedex.smartgoiptv.network.models.BouquetRequest
import com.obbedex.smartgoiptv.network.models.BouquetResponse
import com.obbedex.smartgoiptv.network.models.LoginRequest
import com.obbedex.smartgoiptv.network.models.LoginResponse
import com.obbedex.smartgoiptv.network.models.LogoutResponse
import com.obbedex.smartgoiptv.network.models.RefreshTokenRequest
import com.obbedex.smartgoiptv.network.models.RefreshTokenResponse
import com.obbedex.smartgoiptv.network.models.RestoreRequest
import com.obbedex.smartgoiptv.network.models.RestoreResponse
import com.obbedex.smartgoiptv.network.models.User
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Auth API Service.
 */
interface AuthApiService {

    /**
     * Login
     *
     * POST auth/login
     */
    @POST("auth/login")
    suspend fun login(
        @Body request: LoginRequest
    ): Response<ApiResponse<LoginResponse>>

    /**
     * Refresh Access Token
     *
     * Requests a new access token using a refresh token.
     */
    @POST("auth/refresh")
    suspend fun refreshToken(
        @Body request: RefreshTokenRequest
    ): Response<ApiResponse<RefreshTokenResponse>>

    /**
     * Get Bouquet Content
     *
     * Retrieves the content of the requested bouquets.
     */
    @POST("bouquet")
    suspend fun getBouquetContent(
        @Body request: BouquetRequest
    ): Response<BouquetResponse>

    /**
     * Logout
     */
    @POST("auth/logout")
    suspend fun logout(): Response<ApiResponse<LogoutResponse>>

    /**
     * Get Current User Info
     *
     * Retrieves the profile of the currently authenticated user.
     */
    @GET("auth/me")
    suspend fun getCurrentUser(): Response<ApiResponse<User>>

    /**
     * Restore Session
     *
     * POST auth/restore
     */
    @POST("auth/restore")
    suspend fun restore(
        @Body request: RestoreRequest
    ): Response<ApiResponse<RestoreResponse>>

    /**
     * Activate
     *
     * POST auth/activate
     */
    @POST("auth/activate")
    suspend fun activate(
        @Body request: ActivateRequest
    ): Response<ApiResponse<LoginResponse>>
}
