package com.obbedex.smartgoiptv.ui.screens.livetv

import com.obbedex.smartgoiptv.network.models.EpgProgramDetail
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Times are "HH:mm" strings for display beside the epoch milliseconds they come from; isLive is
 * stored, set when the programme is mapped.
 */
internal data class EpgProgram(
    val title: String,
    val startTime: String,
    val endTime: String,
    val isLive: Boolean,
    val startEpoch: Long = 0L,
    val endEpoch: Long = 0L,
) {
    val timeRange: String get() = "$startTime - $endTime"
}

private val hourMinute = DateTimeFormatter.ofPattern("HH:mm")

/** The guide's programme as the EPG and the player show it; null when a time can't be read. */
internal fun EpgProgramDetail.toEpgProgram(now: Long = System.currentTimeMillis()): EpgProgram? {
    // The backend sends local date-times ("2026-12-17T18:00:00").
    val start = runCatching { LocalDateTime.parse(startTime) }.getOrNull() ?: return null
    val end = runCatching { LocalDateTime.parse(endTime) }.getOrNull() ?: return null
    val startMs = start.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    val endMs = end.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    return EpgProgram(title, start.format(hourMinute), end.format(hourMinute), now in startMs until endMs, startMs, endMs)
}
