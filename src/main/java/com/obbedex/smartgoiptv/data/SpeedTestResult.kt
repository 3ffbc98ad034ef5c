/*
 * Holds one speed-test measurement and turns it into display text: two-decimal speed strings, a
 * size scaled to B, KB or MB in 1024 steps, and a quality label taken from the Mbps value.
 */
package com.obbedex.smartgoiptv.data

data class SpeedTestResult(
    val speedMbps: Double,
    val speedMBps: Double,
    val timeMillis: Long,
    val bytesDownloaded: Long
) {
    fun getSpeedMbpsFormatted(): String = "%.2f Mbps".format(speedMbps)
    fun getSpeedMBpsFormatted(): String = "%.2f MB/s".format(speedMBps)
    
    fun getSizeFormatted(): String {
        return when {
            bytesDownloaded < 1024 -> "$bytesDownloaded B"
            // For 1,536 bytes this gives 1.50 KB, and from 1,048,576 bytes upward the size is
            // shown in MB.
            bytesDownloaded < 1024 * 1024 -> "%.2f KB".format(bytesDownloaded / 1024.0)
            else -> "%.2f MB".format(bytesDownloaded / (1024.0 * 1024.0))
        }
    }
    
    // Clasificar calidad basándose en Mbps
    fun getQuality(): String {
        return when {
            speedMbps >= 50 -> "Excellent"
            speedMbps >= 25 -> "Very Good"
            speedMbps >= 10 -> "Good"
            speedMbps >= 5 -> "Fair"
            else -> "Poor"
        }
    }
}
