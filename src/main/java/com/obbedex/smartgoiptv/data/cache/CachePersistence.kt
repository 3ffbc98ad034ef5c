package com.obbedex.smartgoiptv.data.cache

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.lang.reflect.Type
import java.security.MessageDigest
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Lightweight disk-backed key/value cache.
 *
 * Stored as one JSON file per key inside `cacheDir/app_cache`, named by the
 * SHA-256 hash of the key.
 */
object CachePersistence {
    private const val DIR_NAME = "app_cache"
    private const val DEFAULT_TTL_MS: Long = 24L * 60L * 60L * 1000L  // 24h

    private val gson = Gson()
    // Single background daemon thread for disk writes — keeps the caller free.
    private val diskExecutor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "AppCacheDiskWriter").apply { isDaemon = true }
    }

    private var cacheDir: File? = null

    fun init(context: Context) {
        // Only the first call has any effect, and later contexts are ignored. Before init, read
        // returns null and write does nothing, because fileFor has no directory.
        if (cacheDir != null) return
        val dir = File(context.applicationContext.cacheDir, DIR_NAME)
        if (!dir.exists()) dir.mkdirs()
        cacheDir = dir
    }

    /** Returns the persisted value, or null if missing, expired or unreadable. */
    fun <T> read(key: String, type: Type, ttlMs: Long = DEFAULT_TTL_MS): T? {
        val file = fileFor(key) ?: return null
        if (!file.exists()) return null
        // Age counts from the file's last write, so every write restarts the TTL. The default is
        // 86,400,000 ms.
        val age = System.currentTimeMillis() - file.lastModified()
        if (age > ttlMs) {
            // An expired entry is removed on the read that finds it.
            file.delete()
            return null
        }
        return try {
            val json = file.readText(Charsets.UTF_8)
            gson.fromJson<T>(json, type)
        } catch (e: Exception) {
            null
        }
    }

    /** Persists the value asynchronously; a null value deletes the entry. */
    fun write(key: String, value: Any?) {
        val file = fileFor(key) ?: return
        // One thread runs writes in the order they were submitted, so the last write for a key
        // wins. This returns before the file changes, so an immediate read may see the old
        // contents.
        diskExecutor.execute {
            try {
                if (value == null) {
                    file.delete()
                } else {
                    file.writeText(gson.toJson(value), Charsets.UTF_8)
                }
            } catch (_: Exception) { /* best effort */ }
        }
    }

    fun clear() {
        val dir = cacheDir ?: return
        try {
            // This runs on the calling thread, so writes still queued may recreate files
            // afterwards.
            dir.listFiles()?.forEach { runCatching { it.delete() } }
        } catch (_: Exception) { /* best effort */ }
    }

    /**
     * Captures the full generic type, such as List<Foo>, which a plain class literal would erase.
     */
    inline fun <reified T> typeOf(): Type = object : TypeToken<T>() {}.type

    private fun fileFor(key: String): File? {
        val dir = cacheDir ?: return null
        return File(dir, hash(key))
    }

    private fun hash(input: String): String {
        val md = MessageDigest.getInstance("SHA-256")
        val bytes = md.digest(input.toByteArray(Charsets.UTF_8))
        // Each of the 32 digest bytes becomes two lowercase hex digits, giving a 64-character file
        // name with no path separators.
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
