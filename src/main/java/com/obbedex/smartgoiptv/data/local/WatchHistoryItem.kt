package com.obbedex.smartgoiptv.data.local

/**
 * WatchHistoryItem - İzleme geçmişi öğesi
 */
data class WatchHistoryItem(
    val contentId: Int,
    val contentType: String,
    val timestamp: Long
)
