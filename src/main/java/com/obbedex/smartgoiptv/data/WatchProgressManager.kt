package com.obbedex.smartgoiptv.data

import android.content.Context

/**
 * Gestor de progreso de visualización para películas y series
 */
class WatchProgressManager private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("watch_progress", Context.MODE_PRIVATE)
    
    companion object {
        @Volatile
        private var instance: WatchProgressManager? = null
        
        fun getInstance(context: Context): WatchProgressManager {
            // Double-checked locking with @Volatile creates one instance across threads. Only the
            // application context is stored, so no Activity is held.
            return instance ?: synchronized(this) {
                instance ?: WatchProgressManager(context.applicationContext).also { instance = it }
            }
        }
    }
    
    // ==================== PELÍCULAS ====================
    
    /**
     * Guarda el progreso de una película
     */
    fun saveMovieProgress(movieId: Int, positionMs: Long, durationMs: Long) {
        // Non-positive values are ignored, so any earlier saved progress is left untouched.
        if (positionMs <= 0 || durationMs <= 0) return
        
        // Si se ha visto más del 95%, marcar como completada
        if (positionMs.toFloat() / durationMs > 0.95f) {
            // The check is strictly over 95%: 5,760,000 of 6,000,000 ms clears the progress, while
            // exactly 5,700,000 is saved.
            clearMovieProgress(movieId)
            return
        }
        
        // apply() writes to disk in the background, but getters see the new values at once.
        prefs.edit()
            .putLong("movie_${movieId}_position", positionMs)
            .putLong("movie_${movieId}_duration", durationMs)
            .apply()
    }
    
    /**
     * Obtiene la posición de progreso de una película
     */
    fun getMovieProgress(movieId: Int): Long {
        // Returns 0 when nothing is saved or the movie was completed.
        return prefs.getLong("movie_${movieId}_position", 0L)
    }
    
    /**
     * Obtiene la duración total de una película
     */
    fun getMovieDuration(movieId: Int): Long {
        return prefs.getLong("movie_${movieId}_duration", 0L)
    }
    
    /**
     * Limpia el progreso de una película
     */
    fun clearMovieProgress(movieId: Int) {
        prefs.edit()
            .remove("movie_${movieId}_position")
            .remove("movie_${movieId}_duration")
            .apply()
    }
    
    // ==================== SERIES ====================
    
    /**
     * Guarda el progreso de un episodio de serie
     */
    fun saveSeriesEpisode(seriesId: Int, seasonNumber: Int, episodeNumber: Int, positionMs: Long = 0, durationMs: Long = 0) {
        // There is one slot per series, so saving any episode overwrites the previous one. Values
        // are stored without validation.
        prefs.edit()
            .putInt("series_${seriesId}_season", seasonNumber)
            .putInt("series_${seriesId}_episode", episodeNumber)
            .putLong("series_${seriesId}_position", positionMs)
            .putLong("series_${seriesId}_duration", durationMs)
            .apply()
    }
    
    /**
     * Obtiene la última temporada visualizada
     */
    fun getLastSeason(seriesId: Int): Int {
        return prefs.getInt("series_${seriesId}_season", 0)
    }
    
    /**
     * Obtiene el último episodio visualizado
     */
    fun getLastEpisode(seriesId: Int): Int {
        return prefs.getInt("series_${seriesId}_episode", 0)
    }
    
    /**
     * Obtiene el progreso del último episodio visto
     */
    fun getSeriesPosition(seriesId: Int): Long {
        return prefs.getLong("series_${seriesId}_position", 0L)
    }
    
    /**
     * Obtiene la duración del último episodio visto
     */
    fun getSeriesDuration(seriesId: Int): Long {
        return prefs.getLong("series_${seriesId}_duration", 0L)
    }
    
    /**
     * Verifica si una serie tiene progreso guardado
     */
    fun hasSeriesProgress(seriesId: Int): Boolean {
        // Only the season key is checked, because all four keys are written and removed together.
        return prefs.contains("series_${seriesId}_season")
    }
    
    /**
     * Limpia el progreso de una serie
     */
    fun clearSeriesProgress(seriesId: Int) {
        prefs.edit()
            .remove("series_${seriesId}_season")
            .remove("series_${seriesId}_episode")
            .remove("series_${seriesId}_position")
            .remove("series_${seriesId}_duration")
            .apply()
    }
}
