package com.obbedex.smartgoiptv.network.interceptors

import com.obbedex.smartgoiptv.network.TokenManager
import com.obbedex.smartgoiptv.network.api.AuthApiService
import com.obbedex.smartgoiptv.network.models.RefreshTokenRequest

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor that handles 401 errors and refreshes the token
 */
class TokenRefreshInterceptor(
    private val tokenManager: TokenManager,
    private val authApiService: AuthApiService
) : Interceptor {
    
    @Volatile
    private var isRefreshing = false
    private val refreshLatch = CountDownLatch(0)
    
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val response = chain.proceed(originalRequest)
        
        // If we get a 401 response and have a refresh token, try to refresh
        if (response.code == 401 && tokenManager.getRefreshToken() != null) {
            // The 401 body is closed before the retry so its connection is released.
            response.close()
            
            // Only one thread refreshes at a time. A thread that waited here sees the token as no
            // longer expired and skips the refresh.
            synchronized(this) {
                // Check if another thread already refreshed the token
                if (tokenManager.isAccessTokenExpired()) {
                    val refreshSuccess = refreshAccessToken()
                    
                    if (refreshSuccess) {
                        // Retry the original request with new token
                        val newToken = tokenManager.getAccessToken()
                        val newRequest = originalRequest.newBuilder()
                            .header("Authorization", "${tokenManager.getTokenType()} $newToken")
                            .build()
                        // The retry goes through chain.proceed again, so a second 401 does not
                        // trigger another refresh.
                        return chain.proceed(newRequest)
                    } else {
                        // Refresh failed, clear tokens and return
                        tokenManager.clearTokens()
                    }
                }
            }
        }
        
        return response
    }
    
    /**
     * This blocks the calling OkHttp thread until the refresh finishes or the wait ends. It
     * returns true only if new token data was saved.
     */
    private fun refreshAccessToken(): Boolean {
        return try {
            val refreshToken = tokenManager.getRefreshToken() ?: return false
            val latch = CountDownLatch(1)
            val success = AtomicBoolean(false)
            
            // The coroutine keeps running after the wait times out. It can still save tokens even
            // though this call returns false.
            CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                try {
                    val response = authApiService.refreshToken(
                        RefreshTokenRequest(refreshToken)
                    )
                    
                    // Tokens are saved only when the HTTP call succeeds, the body reports success
                    // and data is present.
                    if (response.isSuccessful && response.body()?.success == true) {
                        val refreshData = response.body()?.data
                        if (refreshData != null) {
                            tokenManager.saveAccessToken(
                                token = refreshData.token,
                                expiresIn = refreshData.expiresIn
                            )
                            tokenManager.saveTokenType(refreshData.tokenType)
                            success.set(true)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    latch.countDown()
                }
            }
            
            // Wait for refresh to complete (with timeout)
            latch.await(5, TimeUnit.SECONDS) && success.get()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
