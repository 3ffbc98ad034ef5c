/*
 * Measures download throughput and connection time over HTTP(S) inside an IO-dispatcher coroutine,
 * and returns each outcome as a Result instead of throwing. testSpeed connects, reads the body in
 * 8 KB chunks up to an optional limit, times only the read loop and packs the bytes and elapsed
 * milliseconds into a SpeedTestResult. testPing times a full connect-and-open of an https URL
 * built from a host name.
 */
package com.obbedex.smartgoiptv.data

import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Utilidad para medir la velocidad de conexión
 */
object NetworkSpeedTester {
    
    /**
     * Prueba la velocidad de descarga de una URL
     */
    suspend fun testSpeed(
        testUrl: String = "https://www.google.com",
        testSizeKB: Int? = null // Si se especifica, descarga maximo estos KB
    ): Result<SpeedTestResult> = withContext(Dispatchers.IO) {
        try {
            val url = URL(testUrl)
            val connection = url.openConnection()
            // Ten-second limits apply to connecting and to each blocking read, and going past
            // either throws, which ends in Result.failure.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            
            connection.connect()
            connection.contentLength
            
            val inputStream = connection.getInputStream()
            val buffer = ByteArray(8192)
            var bytesRead: Int
            var totalBytesRead = 0L
            // Multiplying by 1024L keeps the limit in Long, so 500 KB becomes 512,000 bytes; null
            // means no practical limit.
            val maxBytes = if (testSizeKB != null) testSizeKB * 1024L else Long.MAX_VALUE
            
            // The clock starts after connecting and opening the stream, so only the body transfer
            // is timed.
            val startTime = System.currentTimeMillis()
            
            // Si se limito el tamano, parar cuando se alcance
            try {
                // The count can pass maxBytes by less than one buffer, and one more chunk is read
                // and not counted before the loop stops.
                while (inputStream.read(buffer).also { bytesRead = it } != -1 && totalBytesRead < maxBytes) {
                    totalBytesRead += bytesRead
                }
            } catch (e: Exception) {
                inputStream.close()
                throw e
            }
            
            val endTime = System.currentTimeMillis()
            val durationMs = endTime - startTime
            
            inputStream.close()
            
            // Calcular velocidad en Mbps (Megabits por segundo)
            val mbps = (totalBytesRead * 8.0) / durationMs / 1000.0 // Convertir a Mbps
            // With 1,250,000 bytes in 1000 ms, the line above gives 10 Mbps in decimal megabits,
            // but this line gives about 1.19 MB/s because its megabytes are 1024-based.
            val mbytesPerSecond = (totalBytesRead / 1024.0 / 1024.0) / (durationMs / 1000.0) // MB/s
            
            Result.success(
                SpeedTestResult(
                    speedMbps = mbps,
                    speedMBps = mbytesPerSecond,
                    timeMillis = durationMs,
                    bytesDownloaded = totalBytesRead
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }
    
    /**
     * Prueba el ping a un servidor
     */
    suspend fun testPing(host: String = "www.google.com"): Result<Long> = withContext(Dispatchers.IO) {
        try {
            // Timing starts before the connection is made, so the result includes name lookup, TLS
            // setup and waiting for the response, not just a network round trip.
            val startTime = System.currentTimeMillis()
            val url = URL("https://$host")
            val connection = url.openConnection()
            connection.connectTimeout = 5000
            
            connection.connect()
            val inputStream = connection.getInputStream()
            inputStream.close()
            
            val endTime = System.currentTimeMillis()
            val pingMs = endTime - startTime
            
            Result.success(pingMs)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }
}
