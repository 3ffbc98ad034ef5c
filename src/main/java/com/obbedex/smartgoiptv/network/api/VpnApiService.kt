/*
 * Declares the Retrofit calls for a VPN peer service: a login, creating a peer, fetching a peer's
 * config and deleting a peer. Peers are addressed by name in the path.
 */
package com.obbedex.smartgoiptv.network.api

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface VpnApiService {
    
    /**
     * Returns the raw ResponseBody, so the caller parses the login reply itself.
     */
    @POST("api/auth/login")
    suspend fun login(
        @Body request: Map<String, String>
    ): Response<ResponseBody>
    
    @POST("api/peers")
    suspend fun createPeer(
        @Body request: Map<String, String>
    ): Response<VpnPeerResponse>
    
    @GET("api/peers/{name}/config")
    suspend fun getPeerConfig(
        @Path("name") name: String,
        @Query("token") token: String = "YOUR_VPN_TOKEN"
    ): Response<ResponseBody>
    
    @DELETE("api/peers/{name}")
    suspend fun deletePeer(
        @Path("name") name: String,
        @Query("token") token: String = "YOUR_VPN_TOKEN"
    ): Response<ResponseBody>
}
