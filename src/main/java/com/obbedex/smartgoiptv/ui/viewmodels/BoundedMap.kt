package com.obbedex.smartgoiptv.ui.viewmodels

/**
 * An in-memory cache map holding at most [maxSize] entries: it keeps access order, so each
 * read moves an entry to the end and an insert past the limit drops the least recently used.
 */
fun <K, V> boundedMapOf(maxSize: Int): MutableMap<K, V> =
    object : LinkedHashMap<K, V>(maxSize, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>): Boolean =
            size > maxSize
    }
