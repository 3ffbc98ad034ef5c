package com.obbedex.smartgoiptv.data.local

/**
 * WatchProgress - İzleme ilerleme data modeli
 */
data class WatchProgress(
    val contentId: Int,
    val contentType: String,
    val progressSeconds: Int,
    val durationSeconds: Int,
    val lastWatched: Long  // timestamp
) {
    /**
     * Progress percentage (0-100)
     */
    val progressPercentage: Float
        get() = if (durationSeconds > 0) {
            (progressSeconds.toFloat() / durationSeconds.toFloat()) * 100f
        } else {
            // Zero duration gives 0, so such content never counts as completed; 54 of 60 seconds
            // gives 90.
            0f
        }

    /**
     * Is content completed? (90% threshold)
     */
    fun isCompleted(): Boolean = progressPercentage >= 90f
}
