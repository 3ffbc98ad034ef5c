/*
 * An OkHttp interceptor that attaches an Authorization header built from TokenManager and logs
 * each request and its outcome through DebugLogger. Login and refresh calls pass through without a
 * header, and all other requests get the header only when an access token exists. Both branches
 * log the request first, then log either the response code with the elapsed time or the exception,
 * which is then rethrown.
 */
package com.obbedex.smartgoiptv.network.interceptors

import com.obbedex.smartgoiptv.network.TokenManager
import com.obbedex.smartgoiptv.utils.DebugLogger

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor that adds authentication token to all API requests
 */
class AuthInterceptor(
    private val tokenManager: TokenManager
) : Interceptor {
    
    /**
     * startTime is taken before proceed, so the logged duration covers the rest of the chain and
     * the network round trip.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val startTime = System.currentTimeMillis()
        val method = originalRequest.method
        val url = originalRequest.url.toString()
        
        // Skip adding token for login and refresh endpoints
        val path = originalRequest.url.encodedPath
        // This is a substring match on the encoded path, so any path containing /auth/login, such
        // as api/auth/login, also skips the header.
        if (path.contains("/auth/login") || 
            path.contains("/auth/refresh")) {
            
            // Log the request
            DebugLogger.logNetwork(
                method = method,
                url = url
            )
            
            try {
                val response = chain.proceed(originalRequest)
                val duration = System.currentTimeMillis() - startTime
                
                // Log the response
                DebugLogger.logNetwork(
                    method = method,
                    url = url,
                    responseCode = response.code,
                    durationMs = duration
                )
                
                return response
            } catch (e: Exception) {
                DebugLogger.logNetwork(
                    method = method,
                    url = url,
                    error = "${e.javaClass.simpleName}: ${e.message}"
                )
                throw e
            }
        }
        
        // Add auth header if token exists
        val token = tokenManager.getAccessToken()
        val requestBuilder = originalRequest.newBuilder()
        
        // With no token, the request is sent without an Authorization header. header() replaces
        // any existing one, so token type Bearer and token abc give "Bearer abc".
        if (token != null) {
            requestBuilder.header(
                "Authorization",
                "${tokenManager.getTokenType()} $token"
            )
        }
        
        val finalRequest = requestBuilder.build()
        
        // Log the request
        DebugLogger.logNetwork(
            method = method,
            url = url
        )
        
        try {
            val response = chain.proceed(finalRequest)
            val duration = System.currentTimeMillis() - startTime
            
            // Log the response
            DebugLogger.logNetwork(
                method = method,
                url = url,
                responseCode = response.code,
                durationMs = duration
            )
            
            return response
        } catch (e: Exception) {
            DebugLogger.logNetwork(
                method = method,
                url = url,
                error = "${e.javaClass.simpleName}: ${e.message}"
            )
            // Rethrowing after logging keeps the failure visible to the caller.
            throw e
        }
    }
}
