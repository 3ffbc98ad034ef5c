package com.obbedex.smartgoiptv.ui.screens.player

// ── LRU stream-URL cache ─────────────────────────────────────────────────────

/** Maximum entries to keep in the in-memory LRU cache. */
private const val STREAM_URL_CACHE_SIZE = 30

/**
 * accessOrder = true: each read moves an entry to the end, so eviction drops the least recently
 * used.
 */
internal class StreamUrlCache : LinkedHashMap<Int, String>(
    32, 0.75f, true
) {
    /**
     * Checked after every insert, capping the map at 30 entries.
     */
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Int, String>): Boolean =
        size > STREAM_URL_CACHE_SIZE
}
