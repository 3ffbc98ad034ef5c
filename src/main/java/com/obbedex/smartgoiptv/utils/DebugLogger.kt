package com.obbedex.smartgoiptv.utils

import android.util.Log
import com.obbedex.smartgoiptv.BuildConfig

/**
 * App-wide debug log: messages and one line per network call. Silent in release builds,
 * except errors.
 */
object DebugLogger {

    private const val TAG = "SmartGo"

    fun i(message: String) {
        if (BuildConfig.DEBUG) Log.i(TAG, message)
    }

    fun e(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }

    /** One line per request or response; code, duration and error only when known. */
    fun logNetwork(
        method: String,
        url: String,
        responseCode: Int? = null,
        durationMs: Long? = null,
        error: String? = null
    ) {
        if (!BuildConfig.DEBUG) return
        val line = buildString {
            append(method).append(' ').append(url)
            responseCode?.let { append(" -> ").append(it) }
            durationMs?.let { append(" (").append(it).append(" ms)") }
            error?.let { append(" ERROR ").append(it) }
        }
        if (error != null) Log.w(TAG, line) else Log.d(TAG, line)
    }
}
