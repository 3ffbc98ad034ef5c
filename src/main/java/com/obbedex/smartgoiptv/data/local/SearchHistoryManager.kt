/*
 * Keeps a capped list of recent search queries and a cached list of trending keywords in a private
 * SharedPreferences file, each stored as a Gson JSON string array. Local edits read the whole
 * list, change it, and write it back with apply. Backend loads run on the IO dispatcher through
 * UserRepository: trending results replace the cache and record a sync time, while recent results
 * are merged with the local list. Callers get the single shared instance through getInstance.
 */
package com.obbedex.smartgoiptv.data.local

import android.content.Context
import android.content.SharedPreferences
import com.obbedex.smartgoiptv.data.repository.UserRepository
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.RecentSearchResponse
import com.obbedex.smartgoiptv.network.models.TrendingSearchResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Search History Manager
 * 
 * Manages recent searches using SharedPreferences for local storage.
 * Stores up to 10 most recent search queries.
 * Supports syncing with backend for recent searches.
 */
class SearchHistoryManager private constructor(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(
        PREFS_NAME,
        Context.MODE_PRIVATE
    )

    private val gson = Gson()
    private val userRepository = UserRepository.getInstance(context)

    /**
     * Add a search query to history
     */
    fun addSearch(query: String) {
        if (query.isBlank()) return

        // Stored queries are trimmed and lowercased, e.g. "  News " becomes "news", so repeats
        // match whatever their case.
        val cleanQuery = query.trim().lowercase()
        val searches = getRecentSearchesList()

        // Remove duplicate if exists
        searches.removeAll { it.equals(cleanQuery, ignoreCase = true) }

        // Add to beginning
        searches.add(0, cleanQuery)

        // Keep only MAX_RECENT_SEARCHES
        if (searches.size > MAX_RECENT_SEARCHES) {
            // Each call adds one entry, so removing the last (oldest) one restores the cap: 10
            // stored plus the new query makes 11, and the eleventh is dropped.
            searches.removeAt(searches.size - 1)
        }

        // Save to SharedPreferences
        val json = gson.toJson(searches)
        // apply updates the in-memory preferences at once and writes to disk later, so a following
        // getRecentSearches already sees the new order.
        prefs.edit().putString(KEY_RECENT_SEARCHES, json).apply()
    }

    /**
     * Get recent searches
     */
    fun getRecentSearches(): List<String> {
        return getRecentSearchesList()
    }

    /**
     * Clear a specific search from history
     */
    fun clearSearch(query: String) {
        val searches = getRecentSearchesList()
        // The argument is trimmed and matched without case, so " News" removes the stored "news".
        searches.removeAll { it.equals(query.trim(), ignoreCase = true) }

        val json = gson.toJson(searches)
        prefs.edit().putString(KEY_RECENT_SEARCHES, json).apply()
    }

    /**
     * Clear all search history
     */
    fun clearAll() {
        // The sync timestamp is removed too, so shouldRefreshTrending reports true afterwards.
        prefs.edit()
            .remove(KEY_RECENT_SEARCHES)
            .remove(KEY_TRENDING_SEARCHES)
            .remove(KEY_LAST_TRENDING_SYNC)
            .apply()
    }

    /**
     * Get trending searches from local cache
     */
    fun getTrendingSearches(): List<String> {
        return getTrendingSearchesList()
    }

    /**
     * Load trending searches from backend
     */
    suspend fun loadTrendingSearches(): Result<List<String>> = withContext(Dispatchers.IO) {
        try {
            val result = userRepository.getTrendingSearches()
            when (result) {
                is ApiResult.Success -> {
                    // Only each entry's keyword is kept, and the cache and the sync time are
                    // written in one edit.
                    val trending = (result.data as List<TrendingSearchResponse>).map { it.keyword }
                    
                    // Save to local cache
                    val json = gson.toJson(trending)
                    prefs.edit()
                        .putString(KEY_TRENDING_SEARCHES, json)
                        .putLong(KEY_LAST_TRENDING_SYNC, System.currentTimeMillis())
                        .apply()
                    
                    Result.success(trending)
                }
                is ApiResult.Error -> Result.failure(Exception(result.error.message))
                is ApiResult.Exception -> Result.failure(result.exception)
                else -> Result.failure(Exception("Unknown error"))
            }
        } catch (e: Exception) {
            // Exceptions thrown by the repository call or the cast become a failed Result instead
            // of reaching the caller.
            e.printStackTrace()
            Result.failure(e)
        }
    }

    /**
     * Load recent searches from backend
     */
    suspend fun loadRecentSearches(): Result<List<String>> = withContext(Dispatchers.IO) {
        try {
            val result = userRepository.getRecentSearches()
            when (result) {
                is ApiResult.Success -> {
                    val backendRecent = (result.data as List<RecentSearchResponse>).map { it.keyword }
                    
                    // Merge with local searches (backend takes priority)
                    val localSearches = getRecentSearchesList()
                    // Backend keywords come first, so on a duplicate that differs only by case the
                    // backend spelling wins. For example, backend ["Tv"] and local ["tv", "news"]
                    // give ["Tv", "news"]. Backend keywords are not lowercased, unlike those
                    // stored by addSearch.
                    val merged = (backendRecent + localSearches).distinctBy { it.lowercase() }.take(MAX_RECENT_SEARCHES)
                    
                    // Save merged to local
                    val json = gson.toJson(merged)
                    // The merged list replaces the stored recent searches, so any local entries
                    // beyond the cap are lost.
                    prefs.edit().putString(KEY_RECENT_SEARCHES, json).apply()
                    
                    Result.success(merged)
                }
                is ApiResult.Error -> Result.failure(Exception(result.error.message))
                is ApiResult.Exception -> Result.failure(result.exception)
                else -> Result.failure(Exception("Unknown error"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    /**
     * Sync recent searches with backend; returns whether loading them succeeded
     */
    suspend fun syncRecentSearches(): Boolean {
        return try {
            withContext(Dispatchers.IO) {
                getRecentSearchesList()
                // Returns true only when the backend load succeeded; error results and exceptions
                // give false.
                loadRecentSearches().isSuccess
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Check if trending cache needs refresh (older than 24 hours)
     */
    fun shouldRefreshTrending(): Boolean {
        val lastSync = prefs.getLong(KEY_LAST_TRENDING_SYNC, 0)
        val now = System.currentTimeMillis()
        val twentyFourHours = 24 * 60 * 60 * 1000L
        // With no stored sync time, lastSync is 0, so the difference exceeds 24 hours and a
        // refresh is reported.
        return (now - lastSync) > twentyFourHours
    }

    /**
     * Get last trending sync time
     */
    fun getLastTrendingSync(): Long {
        // This is 0 when trending has never been loaded or after clearAll.
        return prefs.getLong(KEY_LAST_TRENDING_SYNC, 0)
    }

    /**
     * Internal helper to get recent searches as list
     */
    private fun getRecentSearchesList(): MutableList<String> {
        val json = prefs.getString(KEY_RECENT_SEARCHES, "[]")
        val type = object : TypeToken<MutableList<String>>() {}.type
        return try {
            // A missing key falls back to "[]", and malformed JSON or a null parse gives a fresh
            // empty list, so callers always get a mutable list they can edit and save.
            gson.fromJson(json, type) ?: mutableListOf()
        } catch (e: Exception) {
            mutableListOf()
        }
    }

    /**
     * Internal helper to get trending searches as list
     */
    private fun getTrendingSearchesList(): MutableList<String> {
        val json = prefs.getString(KEY_TRENDING_SEARCHES, "[]")
        val type = object : TypeToken<MutableList<String>>() {}.type
        return try {
            // Same fallback as the recent list: a missing or unreadable cache yields an empty
            // mutable list.
            gson.fromJson(json, type) ?: mutableListOf()
        } catch (e: Exception) {
            mutableListOf()
        }
    }

    companion object {
        /**
         * Volatile makes an instance assigned inside the lock visible to threads that read it
         * without locking.
         */
        @Volatile
        private var instance: SearchHistoryManager? = null

        private const val PREFS_NAME = "search_history"
        private const val KEY_RECENT_SEARCHES = "recent_searches"
        private const val KEY_TRENDING_SEARCHES = "trending_searches"
        private const val KEY_LAST_TRENDING_SYNC = "last_trending_sync"
        /**
         * This caps the recent list both in addSearch and in the backend merge.
         */
        private const val MAX_RECENT_SEARCHES = 10

        fun getInstance(context: Context): SearchHistoryManager {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads from each building an
                // instance, and storing the application context keeps the singleton from holding
                // the caller's context.
                instance ?: SearchHistoryManager(context.applicationContext).also { 
                    instance = it 
                }
            }
        }
    }
}
