/*
 * An OkHttp interceptor that times each call with System.nanoTime and logs the method, URL, status
 * code and duration, or the error, through DebugLogger.
 */
package com.obbedex.smartgoiptv.network.interceptors

import com.obbedex.smartgoiptv.utils.DebugLogger

import kotlin.math.roundToLong

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor that logs network request timing and URL to aid performance debugging.
 * Tracks method, URL, response code, and duration for every request.
 */
class NetworkTimingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val startTime = System.nanoTime()

        return try {
            val response = chain.proceed(request)
            // Converting to a double before rounding gives the nearest millisecond, so 1,499,999
            // ns logs 1 ms and 1,500,000 ns logs 2.
            val durationMs = ((System.nanoTime() - startTime) / 1_000_000.0).roundToLong()

            // Detect cache hits
            val cacheStatus = when {
                // A cache response alone means OkHttp served the call from its cache. Having both
                // responses means a cached entry was checked with the server.
                response.cacheResponse != null && response.networkResponse == null -> " (cache)"
                response.cacheResponse != null && response.networkResponse != null -> " (cache+net)"
                else -> ""
            }

            DebugLogger.logNetwork(
                method = request.method,
                url = "${request.url}$cacheStatus",
                responseCode = response.code,
                durationMs = durationMs
            )

            response
        } catch (e: Exception) {
            val durationMs = ((System.nanoTime() - startTime) / 1_000_000.0).roundToLong()
            // Falls back to the exception class name when the message is null.
            DebugLogger.logNetwork(
                method = request.method,
                url = "${request.url}",
                durationMs = durationMs,
                error = e.message ?: e.javaClass.simpleName
            )
            throw e
        }
    }
}
