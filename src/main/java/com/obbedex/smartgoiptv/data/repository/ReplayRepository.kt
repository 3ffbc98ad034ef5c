/*
 * Wraps each replay endpoint of the shared network API in a suspend call that returns an ApiResult
 * instead of a raw response. Every method follows the same path: call the endpoint, return Success
 * with the body's data when the HTTP status is successful and the body's success flag is true,
 * otherwise return Error, and turn any thrown exception except cancellation into Exception. A
 * single lazily created instance, obtained through getInstance, holds the API reference, and
 * nothing else is kept between calls.
 */
package com.obbedex.smartgoiptv.data.repository

import android.content.Context
import kotlin.coroutines.cancellation.CancellationException
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.network.models.ApiError
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.ReplayAvailableDates
import com.obbedex.smartgoiptv.network.models.ReplayGenre
import com.obbedex.smartgoiptv.network.models.ReplayProgram
import com.obbedex.smartgoiptv.network.models.ReplayProgramsByDate
import com.obbedex.smartgoiptv.network.models.ReplayStreamRequest
import com.obbedex.smartgoiptv.network.models.StreamResponse

/**
 * The constructor is private, so instances come only from getInstance. The context parameter is
 * not stored in any field.
 */
class ReplayRepository private constructor(context: Context) {

    private val replayApi = NetworkModule.replayApi

    companion object {
        /**
         * Volatile makes a write made under the lock visible to the unlocked read in getInstance
         * on other threads.
         */
        @Volatile
        private var INSTANCE: ReplayRepository? = null

        fun getInstance(context: Context): ReplayRepository {
            return INSTANCE ?: synchronized(this) {
                // The second null check inside the lock means two threads that both passed the
                // first check still create only one instance. That instance receives the
                // application context, not the caller's.
                INSTANCE ?: ReplayRepository(context.applicationContext).also { INSTANCE = it }
            }
        }
    }

    // Get available dates for replay
    suspend fun getAvailableDates(): ApiResult<ReplayAvailableDates> {
        return try {
            val response = replayApi.getAvailableDates()
            // Both conditions are required. A successful HTTP response whose body reports success
            // false goes to the Error branch, which carries the server's own error.
            if (response.isSuccessful && response.body()?.success == true) {
                // If success is true but data is null, the non-null assertion throws inside the
                // try block, and the caller gets ApiResult.Exception rather than Error.
                ApiResult.Success(response.body()!!.data!!)
            } else {
                // The fixed fallback error is used only when there is no body or the body has no
                // error object.
                ApiResult.Error(response.body()?.error ?: ApiError("DATES_LOAD_FAILED", "Failed to load available dates"))
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so coroutine cancellation keeps propagating instead of
            // being reported as a failed request.
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    // Get replay programs for a specific date
    suspend fun getReplayPrograms(
        date: String,
        channelId: Int? = null,
        categoryId: Int? = null
    ): ApiResult<ReplayProgramsByDate> {
        return try {
            val response = replayApi.getReplayPrograms(date, channelId, categoryId)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("PROGRAMS_LOAD_FAILED", "Failed to load replay programs"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    // Get replay programs for specific channel
    suspend fun getChannelReplayPrograms(channelId: Int, date: String): ApiResult<List<ReplayProgram>> {
        return try {
            val response = replayApi.getChannelReplayPrograms(channelId, date)
            if (response.isSuccessful && response.body()?.success == true) {
                // Unlike the single-object calls, a null data list here becomes
                // Success(emptyList()) instead of an exception.
                ApiResult.Success(response.body()!!.data ?: emptyList())
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("CHANNEL_PROGRAMS_FAILED", "Failed to load channel programs"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    // Get program details
    suspend fun getReplayProgramDetails(programId: String): ApiResult<ReplayProgram> {
        return try {
            val response = replayApi.getReplayProgramDetails(programId)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("PROGRAM_DETAILS_FAILED", "Failed to load program details"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    // Get replay genres
    suspend fun getReplayGenres(): ApiResult<List<ReplayGenre>> {
        return try {
            val response = replayApi.getReplayGenres()
            if (response.isSuccessful && response.body()?.success == true) {
                // As with the channel programs, a missing genre list is returned as an empty
                // success.
                ApiResult.Success(response.body()!!.data ?: emptyList())
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("GENRES_LOAD_FAILED", "Failed to load genres"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    // Get replay stream URL
    suspend fun getReplayStream(programId: String, channelId: Int): ApiResult<StreamResponse> {
        return try {
            // The ids are sent in a request body, for example programId "42" with channelId 7,
            // rather than as path or query values.
            val request = ReplayStreamRequest(programId = programId, channelId = channelId)
            val response = replayApi.getReplayStream(request)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("STREAM_FAILED", "Failed to get stream URL"))
            }
        } catch (e: Exception) {
            // Cancellation is handled the same way as in the other methods; all remaining
            // exceptions are logged and wrapped.
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
}
