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
    
    @Volatile
    private var refreshFailedByError = false
    
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val response = chain.proceed(originalRequest)
        
        // If we get a 401 response and have a refresh token, try to refresh
        if (response.code == 401 && tokenManager.getRefreshToken() != null) {
            // Only one thread refreshes at a time. A thread that waited here sees the token as no
            // longer expired, skips the refresh and retries with the current token.
            synchronized(this) {
                // Check if another thread already refreshed the token
                val refreshSuccess = !tokenManager.isAccessTokenExpired() || refreshAccessToken()
                
                if (refreshSuccess) {
                    // Retry the original request with new token
                    val newToken = tokenManager.getAccessToken()
                    val newRequest = originalRequest.newBuilder()
                        .header("Authorization", "${tokenManager.getTokenType()} $newToken")
                        .build()
                    // The 401 body is closed before the retry so its connection is released.
                    response.close()
                    // The retry goes through chain.proceed again, so a second 401 does not
                    // trigger another refresh.
                    return chain.proceed(newRequest)
                } else if (!refreshFailedByError) {
                    // Refresh failed, clear tokens and return
                    tokenManager.clearTokens()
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
            val abandoned = AtomicBoolean(false)
            val failed = AtomicBoolean(false)
            
            // The coroutine keeps running after the wait times out, but it saves no tokens once
            // the wait has ended.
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
                            synchronized(abandoned) {
                                if (!abandoned.get()) {
                                    tokenManager.saveAccessToken(
                                        token = refreshData.token,
                                        expiresIn = refreshData.expiresIn
                                    )
                                    tokenManager.saveTokenType(refreshData.tokenType)
                                    success.set(true)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    failed.set(true)
                    e.printStackTrace()
                } finally {
                    latch.countDown()
                }
            }
            
            // Wait for refresh to complete (with timeout)
            latch.await(5, TimeUnit.SECONDS)
            synchronized(abandoned) { abandoned.set(true) }
            refreshFailedByError = failed.get()
            success.get()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
