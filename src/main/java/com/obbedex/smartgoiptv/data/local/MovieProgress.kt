/*
 * Records a movie's playback position and duration to report the percent watched.
 */
package com.obbedex.smartgoiptv.data.local

data class MovieProgress(
    val movieId: Int,
    val positionMs: Long,
    val durationMs: Long,
    val timestamp: Long
) {
    fun getProgressPercentage(): Float {
        // For example, 30000 of 120000 ms gives 25; a zero or negative duration gives 0.
        return if (durationMs > 0) {
            (positionMs.toFloat() / durationMs) * 100f
        } else {
            0f
        }
    }
}
