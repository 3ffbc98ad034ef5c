/*
 * Wraps each live TV call of the network API in one pattern and turns its outcome into an
 * ApiResult the callers can branch on. Each method makes one suspend call on the API service, then
 * checks both the HTTP status and the body's success flag. On success it unwraps the body's data.
 * On failure it returns the body's own error, or a fixed ApiError code when that is absent. Any
 * other exception becomes ApiResult.Exception, while coroutine cancellation passes through. The
 * class holds no mutable state, so calls can run in any order or at the same time.
 */
package com.obbedex.smartgoiptv.data.repository

import kotlin.coroutines.cancellation.CancellationException
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.network.api.ChannelIdsRequest
import com.obbedex.smartgoiptv.network.api.LiveTvApiService
import com.obbedex.smartgoiptv.network.models.ApiError
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.Category
import com.obbedex.smartgoiptv.network.models.ChannelDetails
import com.obbedex.smartgoiptv.network.models.EpgResponse
import com.obbedex.smartgoiptv.network.models.LiveTvChannel
import com.obbedex.smartgoiptv.network.models.Pagination
import com.obbedex.smartgoiptv.network.models.StreamResponse

/**
 * Every public method repeats the try, check, Error and Exception steps shown in getCategories, so
 * a change to that handling has to be made in each method.
 */
class LiveTvRepository {

    /**
     * The service comes from NetworkModule once, when the repository is built, and every method
     * except getChannelsBatch calls through this field.
     */
    private val liveTvApi: LiveTvApiService = NetworkModule.liveTvApi

    /**
     * Get all categories
     */
    suspend fun getCategories(region: String? = null): ApiResult<List<Category>> {
        return try {
            val response = liveTvApi.getCategories(region)
            // Both checks are needed: a 2xx reply whose body says success is false, or has no
            // body, still counts as a failure.
            if (response.isSuccessful && response.body()?.success == true) {
                // If the server reports success but sends null data, the !! throws a
                // NullPointerException, which the catch below turns into ApiResult.Exception and
                // not into Error.
                ApiResult.Success(response.body()!!.data!!)
            } else {
                // The server's own error is preferred, and the fixed code is used only when the
                // body is null or its error field is null.
                ApiResult.Error(
                    response.body()?.error
                        ?: ApiError("CATEGORIES_LOAD_FAILED", "Failed to load categories")
                )
            }
        } catch (e: Exception) {
            // Rethrowing keeps coroutine cancellation working, because catching Exception would
            // otherwise turn a cancelled scope into an ordinary ApiResult.Exception.
            if (e is CancellationException) throw e
            // The failure is only printed to the stack trace; callers learn of it solely through
            // the returned ApiResult.Exception.
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Get channels with pagination
     */
    suspend fun getChannels(categoryId: Int? = null, page: Int = 1, perPage: Int = 20): ApiResult<Pair<List<LiveTvChannel>, Pagination?>> {
        return try {
            val response = liveTvApi.getChannels(categoryId, page, perPage)
            if (response.isSuccessful && response.body()?.success == true) {
                // Pagination may be null and is passed through as it is, while the channel list is
                // required and is asserted with !!.
                ApiResult.Success(Pair(response.body()!!.data!!, response.body()!!.pagination))
            } else {
                ApiResult.Error(
                    response.body()?.error
                        ?: ApiError("CHANNELS_LOAD_FAILED", "Failed to load channels")
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Get channel details
     */
    suspend fun getChannelDetails(channelId: Int): ApiResult<ChannelDetails> {
        return try {
            val response = liveTvApi.getChannelDetails(channelId)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(
                    response.body()?.error
                        ?: ApiError("CHANNEL_DETAILS_FAILED", "Failed to load channel details")
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Get stream URL for channel
     */
    suspend fun getChannelStream(channelId: Int, quality: String = "auto"): ApiResult<StreamResponse> {
        return try {
            val response = liveTvApi.getChannelStream(channelId, quality)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(
                    response.body()?.error
                        ?: ApiError("STREAM_FAILED", "Failed to get stream URL")
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Get EPG for channel
     */
    suspend fun getEpg(channelId: Int? = null, date: String? = null): ApiResult<EpgResponse> {
        return try {
            val response = liveTvApi.getEpg(channelId, date)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(
                    response.body()?.error
                        ?: ApiError("EPG_LOAD_FAILED", "Failed to load EPG")
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Get popular channels
     */
    suspend fun getPopularChannels(limit: Int = 20): ApiResult<List<LiveTvChannel>> {
        return try {
            val response = liveTvApi.getPopularChannels(limit)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(
                    response.body()?.error
                        ?: ApiError("POPULAR_CHANNELS_FAILED", "Failed to load popular channels")
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Get channels by IDs
     */
    suspend fun getChannelsByIds(ids: List<Int>): ApiResult<List<LiveTvChannel>> {
        return try {
            val request = ChannelIdsRequest(ids)
            val response = liveTvApi.getChannelsByIds(request)
            if (response.isSuccessful && response.body()?.success == true) {
                // Unlike the methods above, null data here yields an empty list, so a success
                // without data does not become an exception.
                ApiResult.Success(response.body()!!.data ?: emptyList())
            } else {
                ApiResult.Error(
                    response.body()?.error
                        ?: ApiError("CHANNELS_BY_IDS_FAILED", "Failed to load channels")
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Get channels for all categories in a single request (batch)
     */
    suspend fun getChannelsBatch(categoryIds: List<Int>): ApiResult<Map<Int, List<LiveTvChannel>>> {
        // An empty id list returns an empty map without calling the network.
        if (categoryIds.isEmpty()) return ApiResult.Success(emptyMap())
        return try {
            // The ids are sent as one comma-separated parameter, so [3, 7] becomes "3,7".
            val idsParam = categoryIds.joinToString(",")
            val response = NetworkModule.liveTvApi.getChannelsBatch(idsParam)
            if (response.isSuccessful && response.body()?.success == true) {
                // A successful reply with null data gives an empty map instead of an exception.
                val rawMap = response.body()!!.data ?: emptyMap<String, List<LiveTvChannel>>()
                // Keys arrive as strings; entries whose key is not a number are dropped
                val result = rawMap.entries.mapNotNull { (key, value) ->
                    key.toIntOrNull()?.let { it to value }
                }.toMap()
                // Keys in the result are the parsed integers, for example "3" becomes 3, and a key
                // such as "x" is dropped, so the map can hold fewer entries than categoryIds.
                ApiResult.Success(result)
            } else {
                ApiResult.Error(
                    response.body()?.error
                        ?: ApiError("CHANNELS_BATCH_FAILED", "Failed to load channels batch")
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Get featured channels
     */
    suspend fun getFeaturedChannels(): ApiResult<List<LiveTvChannel>> {
        return try {
            val response = liveTvApi.getFeaturedChannels()
            if (response.isSuccessful && response.body()?.success == true) {
                // As in getChannelsByIds, a successful reply with null data yields an empty list
                // rather than ApiResult.Exception.
                ApiResult.Success(response.body()!!.data ?: emptyList())
            } else {
                ApiResult.Error(
                    response.body()?.error
                        ?: ApiError("FEATURED_CHANNELS_FAILED", "Failed to load featured channels")
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
}
