package com.obbedex.smartgoiptv.data.local

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class WatchProgressManager private constructor(private val context: Context) {

    companion object {
        private const val PREFS_NAME = "watch_progress_resume"
        private const val KEY_MOVIE_PROGRESS = "movie_progress"
        private const val KEY_SERIES_PROGRESS = "series_progress"

        // Resume logic thresholds
        private const val COMPLETED_THRESHOLD_PERCENTAGE = 95f
        private const val RESUME_THRESHOLD_PERCENTAGE = 5f

        @Volatile
        private var instance: WatchProgressManager? = null

        fun getInstance(context: Context): WatchProgressManager {
            return instance ?: synchronized(this) {
                // Keeps only the application context, so the shared instance never holds an
                // activity; the second null check inside the lock stops two threads from both
                // creating one.
                instance ?: WatchProgressManager(context.applicationContext).also { instance = it }
            }
        }
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson: Gson = Gson()

    /**
     * Store resume position for a movie
     */
    fun saveMovieProgress(movieId: Int, positionMs: Long, durationMs: Long) {
        // A zero duration would divide by zero; negative durations are rejected too.
        if (durationMs <= 0) return
        
        // Float division, so 30 min watched of 100 min gives 30, not 0. At or above 95 the entry
        // is removed; at or below 5 nothing is written and any earlier entry is kept.
        val percentage = (positionMs.toFloat() / durationMs.toFloat()) * 100
        
        // If >= 95%, clear progress as it's considered "completed"
        if (percentage >= COMPLETED_THRESHOLD_PERCENTAGE) {
            clearMovieProgress(movieId)
            return
        }
        
        // If <= 5%, don't resume (treat as not started)
        if (percentage <= RESUME_THRESHOLD_PERCENTAGE) {
            // Don't save 0-5% progress, just let it start from beginning next time
            return
        }

        // Store progress for 5-95%
        val progressMap = getMovieProgressMap()
        // String key because the map is stored as a JSON object; saving the same id again replaces
        // the old entry.
        progressMap[movieId.toString()] = MovieProgress(
            movieId = movieId,
            positionMs = positionMs,
            durationMs = durationMs,
            timestamp = System.currentTimeMillis()
        )
        val json = gson.toJson(progressMap)
        // The whole map is rewritten under one key on every save; apply() returns before the write
        // reaches disk.
        prefs.edit().putString(KEY_MOVIE_PROGRESS, json).apply()
    }

    /**
     * Store resume position for a series episode
     */
    fun saveSeriesProgress(seriesId: Int, episodeId: Int, positionMs: Long, durationMs: Long) {
        if (durationMs <= 0) return
        
        val percentage = (positionMs.toFloat() / durationMs.toFloat()) * 100
        
        // If >= 95%, clear progress as it's considered "completed"
        if (percentage >= COMPLETED_THRESHOLD_PERCENTAGE) {
            clearSeriesProgress(seriesId, episodeId)
            return
        }
        
        // If <= 5%, don't resume (treat as not started)
        if (percentage <= RESUME_THRESHOLD_PERCENTAGE) {
            // Don't save 0-5% progress, just let it start from beginning next time
            return
        }

        // Store progress for 5-95%
        val progressMap = getSeriesProgressMap()
        // Episode key joins both ids, e.g. series 12 episode 3 gives "12_3"; reads and clears must
        // build it the same way.
        val seriesKey = "${seriesId}_$episodeId"
        progressMap[seriesKey] = SeriesProgress(
            seriesId = seriesId,
            episodeId = episodeId,
            positionMs = positionMs,
            durationMs = durationMs,
            timestamp = System.currentTimeMillis()
        )
        val json = gson.toJson(progressMap)
        prefs.edit().putString(KEY_SERIES_PROGRESS, json).apply()
    }

    /**
     * Fetch resume position for a movie
     */
    fun getMovieProgress(movieId: Int): MovieProgress? {
        val progressMap = getMovieProgressMap()
        return progressMap[movieId.toString()]
    }

    /**
     * Fetch resume position for a series episode
     */
    fun getSeriesProgress(seriesId: Int, episodeId: Int): SeriesProgress? {
        val progressMap = getSeriesProgressMap()
        val seriesKey = "${seriesId}_$episodeId"
        return progressMap[seriesKey]
    }

    /**
     * Clear movie progress
     */
    fun clearMovieProgress(movieId: Int) {
        val progressMap = getMovieProgressMap()
        progressMap.remove(movieId.toString())
        val json = gson.toJson(progressMap)
        prefs.edit().putString(KEY_MOVIE_PROGRESS, json).apply()
    }

    /**
     * Clear series episode progress
     */
    fun clearSeriesProgress(seriesId: Int, episodeId: Int) {
        val progressMap = getSeriesProgressMap()
        val seriesKey = "${seriesId}_$episodeId"
        progressMap.remove(seriesKey)
        val json = gson.toJson(progressMap)
        prefs.edit().putString(KEY_SERIES_PROGRESS, json).apply()
    }

    /**
     * Clear all progress
     */
    fun clearAllProgress() {
        // Later reads fall back to "{}" and return empty maps.
        prefs.edit()
            .remove(KEY_MOVIE_PROGRESS)
            .remove(KEY_SERIES_PROGRESS)
            .apply()
    }

    /**
     * Format resume time into H:MM:SS or MM:SS
     */
    fun formatResumeTime(positionMs: Long): String {
        // The sub-second part is dropped: 3725000 ms gives 1:02:05, 125000 ms gives 02:05.
        val totalSeconds = positionMs / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        return if (hours > 0) {
            String.format("%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }

    /**
     * Helper to get movie progress map
     */
    private fun getMovieProgressMap(): MutableMap<String, MovieProgress> {
        val json = prefs.getString(KEY_MOVIE_PROGRESS, "{}")
        // A missing key reads as "{}"; unparsable JSON yields an empty map, so the next save
        // overwrites whatever was stored.
        return try {
            val type = object : TypeToken<MutableMap<String, MovieProgress>>() {}.type
            gson.fromJson(json, type) ?: mutableMapOf()
        } catch (e: Exception) {
            mutableMapOf()
        }
    }

    /**
     * Helper to get series progress map
     */
    private fun getSeriesProgressMap(): MutableMap<String, SeriesProgress> {
        val json = prefs.getString(KEY_SERIES_PROGRESS, "{}")
        return try {
            val type = object : TypeToken<MutableMap<String, SeriesProgress>>() {}.type
            gson.fromJson(json, type) ?: mutableMapOf()
        } catch (e: Exception) {
            mutableMapOf()
        }
    }

}
