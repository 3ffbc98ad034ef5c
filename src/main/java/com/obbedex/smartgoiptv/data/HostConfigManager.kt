package com.obbedex.smartgoiptv.data

import android.content.Context
import android.content.SharedPreferences
import java.net.URI

/**
 * On-device holder for the IPTV API base URL and the TLS pins used to validate it.
 * Saved values override the bootstrap defaults until [reset] is called.
 */
class HostConfigManager private constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** Bootstrap defaults, used on first run and after a reset. */
    val bootstrapBaseUrl: String = "https://app.backend.example/api/v2/"

    val bootstrapPins: List<String> = emptyList()

    /** The saved API base URL, or the bootstrap one when nothing usable is saved. */
    fun getBaseUrl(): String = prefs.getString(KEY_BASE_URL, null).takeUnless {
        // A saved blank URL counts as unset.
        it.isNullOrBlank()
    } ?: bootstrapBaseUrl

    /** "system" or "pinned"; "system" when nothing is saved. */
    fun getPinMode(): String = prefs.getString(KEY_PIN_MODE, null) ?: "system"

    /** Saved CertificatePinner pins (`sha256/…`), or the bootstrap pins when nothing is saved. */
    fun getPins(): List<String> =
        prefs.getString(KEY_PINS, null)
            ?.split('\n')
            ?.map { it.trim() }
            ?.filter { it.startsWith("sha256/") }
            ?: bootstrapPins

    /**
     * Saves the host config. Writes nothing if the URL is not http(s), or if
     * "pinned" mode is asked for without any valid pin.
     */
    fun save(baseUrl: String, pinMode: String, pins: List<String>) {
        val url = baseUrl.trim().let { if (it.endsWith("/")) it else "$it/" }
        if (!url.startsWith("http://") && !url.startsWith("https://")) return

        // Any value other than exactly "system" is treated as "pinned".
        val mode = if (pinMode == "system") "system" else "pinned"
        val cleanPins = pins.map { it.trim() }.filter { it.startsWith("sha256/") }
        if (mode == "pinned" && cleanPins.isEmpty()) return

        // All three keys go in one edit, so a reader sees mode and pins from the same save.
        prefs.edit()
            .putString(KEY_BASE_URL, url)
            .putString(KEY_PIN_MODE, mode)
            .putString(KEY_PINS, cleanPins.joinToString("\n"))
            .apply()
    }

    /** Wipes everything saved, so bootstrap defaults apply. */
    fun reset() = prefs.edit()
        .remove(KEY_BASE_URL)
        .remove(KEY_PIN_MODE)
        .remove(KEY_PINS)
        .apply()

    /** Host of [url], or null if it cannot be parsed. */
    fun hostOf(url: String): String? = try {
        // host is null when the URL has no authority, e.g. a relative path; syntax errors are
        // caught below.
        URI(url).host
    } catch (e: Exception) {
        null
    }

    companion object {
        private const val PREFS_NAME = "host_config"
        private const val KEY_BASE_URL = "base_url"
        private const val KEY_PIN_MODE = "pin_mode"
        private const val KEY_PINS = "pins"

        @Volatile
        private var instance: HostConfigManager? = null

        fun getInstance(context: Context): HostConfigManager =
            instance ?: synchronized(this) {
                // Re-checked under the lock so only one instance is ever built; the application
                // context is kept so no Activity is retained.
                instance ?: HostConfigManager(context.applicationContext).also { instance = it }
            }
    }
}
