package com.obbedex.smartgoiptv.data.local

import android.content.Context
import android.content.SharedPreferences

/**
 * Manages user bouquet (permissions) data locally
 * Stores which series/movies/channels the user has access to
 */
class BouquetManager(context: Context) {

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Save content IDs the user has access to
     * @param seriesIds List of series IDs user can watch
     * @param moviesIds List of movie IDs user can watch
     * @param channelsIds List of channel IDs user can watch
     */
    fun saveContentIds(seriesIds: List<Int>, moviesIds: List<Int>, channelsIds: List<Int>) {
        // Each list is stored comma-joined, and an empty list is stored as "". All three lists and
        // the sync time go in one edit. apply() writes to disk later, but the values can be read
        // back at once.
        sharedPreferences.edit().apply {
            putString(KEY_SERIES_IDS, seriesIds.joinToString(","))
            putString(KEY_MOVIES_IDS, moviesIds.joinToString(","))
            putString(KEY_CHANNELS_IDS, channelsIds.joinToString(","))
            putLong(KEY_LAST_SYNC, System.currentTimeMillis())
            apply()
        }
    }

    /**
     * Get list of series IDs user has access to
     */
    fun getSeriesIds(): List<Int> {
        val idsString = sharedPreferences.getString(KEY_SERIES_IDS, null) ?: return emptyList()
        return if (idsString.isEmpty()) {
            emptyList()
        } else {
            // Pieces that are not numbers are dropped without error.
            idsString.split(",").mapNotNull { it.toIntOrNull() }
        }
    }

    /**
     * Get list of movie IDs user has access to
     */
    fun getMoviesIds(): List<Int> {
        val idsString = sharedPreferences.getString(KEY_MOVIES_IDS, null) ?: return emptyList()
        return if (idsString.isEmpty()) {
            emptyList()
        } else {
            idsString.split(",").mapNotNull { it.toIntOrNull() }
        }
    }

    /**
     * Get list of channel IDs user has access to
     */
    fun getChannelsIds(): List<Int> {
        val idsString = sharedPreferences.getString(KEY_CHANNELS_IDS, null) ?: return emptyList()
        return if (idsString.isEmpty()) {
            emptyList()
        } else {
            idsString.split(",").mapNotNull { it.toIntOrNull() }
        }
    }

    /**
     * Check if user has access to a specific series
     */
    fun hasAccessToSeries(seriesId: Int): Boolean {
        // Every check reads and splits the stored string again, so its cost grows with the list
        // size.
        return getSeriesIds().contains(seriesId)
    }

    /**
     * Check if user has access to a specific movie
     */
    fun hasAccessToMovie(movieId: Int): Boolean {
        return getMoviesIds().contains(movieId)
    }

    /**
     * Check if user has access to a specific channel
     */
    fun hasAccessToChannel(channelId: Int): Boolean {
        return getChannelsIds().contains(channelId)
    }

    /**
     * Get timestamp of the last saved sync
     */
    fun getLastSyncTime(): Long {
        // 0 means no sync has been saved since install or clear().
        return sharedPreferences.getLong(KEY_LAST_SYNC, 0)
    }

    /**
     * Check if bouquet data needs to be refreshed (older than 24 hours)
     */
    fun needsSync(): Boolean {
        val lastSync = getLastSyncTime()
        val twentyFourHoursInMillis = 24 * 60 * 60 * 1000L
        // 24 h is 86,400,000 ms. A zero timestamp always requires a sync.
        return lastSync == 0L || (System.currentTimeMillis() - lastSync) > twentyFourHoursInMillis
    }

    /**
     * Clear all bouquet data
     */
    fun clear() {
        // This also removes last_sync, so needsSync() returns true afterwards.
        sharedPreferences.edit().clear().apply()
    }

    companion object {
        private const val PREFS_NAME = "bouquet_prefs"
        private const val KEY_SERIES_IDS = "series_ids"
        private const val KEY_MOVIES_IDS = "movies_ids"
        private const val KEY_CHANNELS_IDS = "channels_ids"
        private const val KEY_LAST_SYNC = "last_sync"

        @Volatile
        private var instance: BouquetManager? = null

        /** Get the application-scoped singleton. */
        fun getInstance(context: Context): BouquetManager {
            // Double-checked locking on a @Volatile field. The application context is kept, so no
            // Activity is held.
            return instance ?: synchronized(this) {
                instance ?: BouquetManager(context.applicationContext).also { instance = it }
            }
        }
    }
}
