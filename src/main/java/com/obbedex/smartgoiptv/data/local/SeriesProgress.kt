package com.obbedex.smartgoiptv.data.local

/**
 * SeriesProgress - Saklanan dizi ilerleme bilgisi
 * Son izlenen bölüm bilgisi
 */
data class SeriesProgress(
    val seriesId: Int,
    val episodeId: Int,
    val positionMs: Long,       // Kaldığı süre
    val durationMs: Long,       // Toplam süre
    val timestamp: Long         // Kaydedilme zamanı
) {
    /**
     * A zero duration yields 0 instead of dividing by zero; 30000 of 120000 ms gives 25.
     */
    val progressPercentage: Float
        get() = if (durationMs > 0) (positionMs.toFloat() / durationMs.toFloat()) * 100f else 0f
}
