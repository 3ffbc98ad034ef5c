/*
 * Wraps each favorites, watch-progress, search, settings and subscription call on
 * NetworkModule.userApi into an ApiResult, so callers receive Success, Error or Exception instead
 * of raw HTTP responses. Every method follows the same path: await the suspend API call, accept
 * the reply only when the HTTP status is successful and the body's success flag is true, and
 * otherwise return the body's error or a fixed fallback ApiError. One shared instance is created
 * lazily under a lock by getInstance. The methods keep no mutable state of their own, so they can
 * be called in any order.
 */
package com.obbedex.smartgoiptv.data.repository

import android.content.Context
import kotlin.coroutines.cancellation.CancellationException
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.network.models.ApiError
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.ContinueWatchingItem
import com.obbedex.smartgoiptv.network.models.MyListItem
import com.obbedex.smartgoiptv.network.models.Pagination
import com.obbedex.smartgoiptv.network.models.RecentSearchResponse
import com.obbedex.smartgoiptv.network.models.SearchResult
import com.obbedex.smartgoiptv.network.models.SubscriptionStatus
import com.obbedex.smartgoiptv.network.models.TrendingSearchResponse
import com.obbedex.smartgoiptv.network.models.UserSettings

/**
 * The private constructor means the only way to obtain a repository is getInstance; the context
 * parameter is not kept as a property.
 */
class UserRepository private constructor(context: Context) {
    
    /**
     * Read once, when the single instance is constructed, and reused by every call afterwards.
     */
    private val userApi = NetworkModule.userApi
    
    // ==================== MY LIST ====================
    
    suspend fun getMyList(type: String? = null): ApiResult<List<MyListItem>> {
        return try {
            val response = userApi.getMyList(type)
            // Both checks are needed: an HTTP 200 whose body says success=false goes to the Error
            // branch, and so does a non-2xx reply, whose body is usually null.
            if (response.isSuccessful && response.body()?.success == true) {
                // If the server reports success but omits data, the !! throws a
                // NullPointerException, which the catch below turns into ApiResult.Exception
                // rather than Success.
                ApiResult.Success(response.body()!!.data!!)
            } else {
                // The server-supplied error wins; the local code MYLIST_LOAD_FAILED is used only
                // when the body or its error field is null.
                ApiResult.Error(response.body()?.error ?: ApiError("MYLIST_LOAD_FAILED", "Failed to load favorites"))
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so it propagates. Every other failure is logged to stderr
            // and returned as a value, so each call site must handle all three ApiResult cases.
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
    
    /**
     * contentType and contentId are packed into a MyListRequest body; the result carries the
     * server's MessageResponse.
     */
    suspend fun addToMyList(contentType: String, contentId: Int): ApiResult<com.obbedex.smartgoiptv.network.models.MessageResponse> {
        return try {
            val response = userApi.addToMyList(
                com.obbedex.smartgoiptv.network.models.MyListRequest(contentType, contentId)
            )
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("ADD_FAVORITE_FAILED", "Failed to add to favorites"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
    
    /**
     * Takes the favorite entry's own id, not the content id used by addToMyList.
     */
    suspend fun removeFromMyList(favoriteId: Int): ApiResult<com.obbedex.smartgoiptv.network.models.MessageResponse> {
        return try {
            val response = userApi.removeFromMyList(favoriteId)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("REMOVE_FAVORITE_FAILED", "Failed to remove from favorites"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
    
    // ==================== WATCH PROGRESS ====================
    
    suspend fun updateWatchProgress(
        contentType: String,
        contentId: Int,
        progressSeconds: Int,
        durationSeconds: Int
    ): ApiResult<com.obbedex.smartgoiptv.network.models.WatchProgressResponse> {
        return try {
            // All four values are sent unchanged, with no check that progressSeconds is within
            // 0..durationSeconds.
            val response = userApi.updateWatchProgress(
                com.obbedex.smartgoiptv.network.models.WatchProgressRequest(
                    contentType, contentId, progressSeconds, durationSeconds
                )
            )
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("PROGRESS_UPDATE_FAILED", "Failed to update progress"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
    
    /**
     * Same success rule as above; a success without data ends as ApiResult.Exception through the
     * !! and the catch.
     */
    suspend fun getContinueWatching(): ApiResult<List<ContinueWatchingItem>> {
        return try {
            val response = userApi.getContinueWatching()
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("CONTINUE_WATCHING_FAILED", "Failed to load continue watching"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
    
    // ==================== SEARCH ====================
    
    suspend fun search(query: String, type: String = "all", page: Int = 1): ApiResult<Pair<List<SearchResult>, Pagination?>> {
        // type defaults to "all" and page to 1, so search("x") requests the first page across all
        // types.
        return try {
            val response = userApi.search(query, type, page)
            if (response.isSuccessful && response.body()?.success == true) {
                // Unlike the other methods, a successful reply with null data yields an empty list
                // instead of an exception, and the pagination may be null, so callers must not
                // assume it is present.
                ApiResult.Success(Pair(response.body()!!.data ?: emptyList(), response.body()!!.pagination))
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("SEARCH_FAILED", "Search failed"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
    
    suspend fun getTrendingSearches(): ApiResult<List<TrendingSearchResponse>> {
        return try {
            val response = userApi.getTrendingSearches()
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                // The body's own error is ignored here; every failure reports the generic code
                // ERROR.
                ApiResult.Error(ApiError("ERROR", "Failed to load trending searches"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
    
    suspend fun getRecentSearches(): ApiResult<List<RecentSearchResponse>> {
        return try {
            val response = userApi.getRecentSearches()
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                // Like trending searches, any failure maps to the generic ERROR code regardless of
                // what the server returned.
                ApiResult.Error(ApiError("ERROR", "Failed to load recent searches"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
    
    // ==================== SETTINGS ====================
    
    suspend fun getUserSettings(): ApiResult<UserSettings> {
        return try {
            val response = userApi.getUserSettings()
            // Both the HTTP status and the body's success flag must hold before the settings are
            // read.
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("SETTINGS_LOAD_FAILED", "Failed to load settings"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
    
    /**
     * The whole settings object is sent; the reply is a MessageResponse, not the updated settings.
     */
    suspend fun updateUserSettings(settings: UserSettings): ApiResult<com.obbedex.smartgoiptv.network.models.MessageResponse> {
        return try {
            val response = userApi.updateUserSettings(settings)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("SETTINGS_UPDATE_FAILED", "Failed to update settings"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
    
    // ==================== SUBSCRIPTION ====================
    
    suspend fun getSubscriptionStatus(): ApiResult<SubscriptionStatus> {
        return try {
            val response = userApi.getSubscriptionStatus()
            // A subscription check that the server rejects comes back as Error, separate from a
            // network failure, which comes back as Exception.
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("SUBSCRIPTION_CHECK_FAILED", "Failed to check subscription"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
    
    companion object {
        @Volatile
        private var INSTANCE: UserRepository? = null
        
        fun getInstance(context: Context): UserRepository {
            // Double-checked locking: the first read skips the lock once an instance exists, and
            // the second read inside the lock stops two racing threads from each building one.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: run {
                    // Only the first caller's context is used; contexts passed on later calls are
                    // ignored because the stored instance is returned.
                    val instance = UserRepository(context.applicationContext)
                    INSTANCE = instance
                    instance
                }
            }
        }
    }
}
