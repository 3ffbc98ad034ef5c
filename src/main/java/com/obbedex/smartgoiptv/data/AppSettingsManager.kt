/*
 * Keeps the app's user preferences in one private SharedPreferences file, held by a single
 * process-wide instance obtained through getInstance. Theme and language are mirrored into Compose
 * state: they are loaded once at construction and written through on each change. Every other
 * setting is a property that reads or writes the preferences directly on each access.
 * syncWithBackend pulls settings through UserRepository into those properties, and saveToBackend
 * pushes them back; both stamp a last-sync time when they succeed. Daily screen time is reset
 * lazily, the first time it is checked on a new calendar day.
 */
package com.obbedex.smartgoiptv.data

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.obbedex.smartgoiptv.data.repository.UserRepository
import com.obbedex.smartgoiptv.i18n.AppLanguage
import com.obbedex.smartgoiptv.ui.theme.SmartGoTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Centralized App Settings Manager
 * Single source of truth for all user preferences
 */
class AppSettingsManager private constructor(private val context: Context) {
    
    private val prefs: SharedPreferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
    /**
     * Only syncWithBackend and saveToBackend use the repository.
     */
    private val userRepository = UserRepository.getInstance(context)
    
    companion object {
        private const val PREFS_NAME = "app_settings"
        private const val KEY_THEME = "theme"
        private const val KEY_LANGUAGE = "language"
        private const val KEY_AUTOPLAY = "autoplay"
        private const val KEY_SUBTITLES = "subtitles"
        private const val KEY_AUDIO_TRACK = "audio_track"
        private const val KEY_QUALITY = "quality"
        private const val KEY_NOTIFICATIONS = "notifications"
        private const val KEY_DOWNLOAD_QUALITY = "download_quality"
        private const val KEY_PARENTAL_PIN = "parental_pin"
        private const val KEY_PARENTAL_ENABLED = "parental_enabled"
        private const val KEY_KIDS_MODE = "kids_mode"
        private const val KEY_LAST_SYNC = "last_sync"
        
        // Per-section player preferences
        private const val KEY_PLAYER_LIVE = "player_live"
        private const val KEY_PLAYER_MOVIES = "player_movies"
        private const val KEY_PLAYER_SERIES = "player_series"
        private const val KEY_PLAYER_KIDS = "player_kids"

        // Screen Time keys
        private const val KEY_SCREEN_TIME_LIMIT = "screen_time_limit"
        private const val KEY_SCREEN_TIME_USED_TODAY = "screen_time_used_today"
        private const val KEY_SCREEN_TIME_LAST_RESET = "screen_time_last_reset"
        
        private const val KEY_LOGIN_BG_URL = "login_bg_url"
        private const val KEY_SPLASH_VIDEO_URL = "splash_video_url"
        private const val KEY_USER_REGION = "user_region"
        
        // Volatile makes an instance written inside the lock visible to threads that read it on
        // the unlocked fast path.
        @Volatile
        private var instance: AppSettingsManager? = null
        
        // Uses double-checked locking: the second null check inside synchronized stops two racing
        // threads from each building an instance. It stores applicationContext so the singleton
        // does not keep a caller's Activity alive.
        fun getInstance(context: Context): AppSettingsManager {
            return instance ?: synchronized(this) {
                instance ?: AppSettingsManager(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }
    
    // Theme State
    var currentTheme by mutableStateOf(SmartGoTheme.DARK)
        private set
    
    // Language State
    var currentLanguage by mutableStateOf(AppLanguage.FRENCH)
        private set
    
    /**
     * Property initializers and init blocks run in source order, so this must stay below the two
     * state declarations; loadSettings then overwrites their defaults with the stored values.
     */
    init {
        loadSettings()
    }
    
    private fun loadSettings() {
        // Load theme
        val themeName = prefs.getString(KEY_THEME, SmartGoTheme.DARK.name)
        // valueOf throws for a stored name that is not a SmartGoTheme constant, and nothing here
        // catches it, so the exception would escape the constructor.
        currentTheme = SmartGoTheme.valueOf(themeName ?: SmartGoTheme.DARK.name)
        
        // Load language
        currentLanguage = try {
            // Unlike the theme, an unrecognized stored language name is caught and falls back to
            // FRENCH.
            val languageName = prefs.getString(KEY_LANGUAGE, AppLanguage.FRENCH.name)
            AppLanguage.valueOf(languageName ?: AppLanguage.FRENCH.name)
        } catch (e: Exception) {
            AppLanguage.FRENCH
        }
    }
    
    fun setLanguage(language: AppLanguage) {
        currentLanguage = language
        // The state is assigned before the write so the UI recomposes at once; apply() updates the
        // in-memory preferences immediately and writes to disk in the background.
        prefs.edit().putString(KEY_LANGUAGE, language.name).apply()
    }
    
    // Theme methods
    fun setTheme(theme: SmartGoTheme) {
        currentTheme = theme
        prefs.edit().putString(KEY_THEME, theme.name).apply()
    }
    
    fun toggleTheme() {
        // KIDS maps to DARK, so toggling can never enter KIDS; for example KIDS → DARK → LIGHT →
        // DARK.
        currentTheme = when (currentTheme) {
            SmartGoTheme.DARK -> SmartGoTheme.LIGHT
            SmartGoTheme.LIGHT -> SmartGoTheme.DARK
            SmartGoTheme.KIDS -> SmartGoTheme.DARK
        }
        // Passes back the value just assigned, so this call mainly persists it.
        setTheme(currentTheme)
    }
    
    /**
     * When the theme is KIDS, both checks return false.
     */
    fun isLightTheme(): Boolean = currentTheme == SmartGoTheme.LIGHT
    fun isDarkTheme(): Boolean = currentTheme == SmartGoTheme.DARK
    
    // Playback Settings
    var autoplayEnabled: Boolean
        get() = prefs.getBoolean(KEY_AUTOPLAY, true)
        set(value) = prefs.edit().putBoolean(KEY_AUTOPLAY, value).apply()
    
    /**
     * This property and the plain properties below read the preferences on each access and are not
     * Compose state, so changing them does not trigger recomposition.
     */
    var subtitlesEnabled: Boolean
        get() = prefs.getBoolean(KEY_SUBTITLES, true)
        set(value) = prefs.edit().putBoolean(KEY_SUBTITLES, value).apply()
    
    var audioTrackPreference: String
        get() = prefs.getString(KEY_AUDIO_TRACK, "default") ?: "default"
        set(value) = prefs.edit().putString(KEY_AUDIO_TRACK, value).apply()
    
    var qualityPreference: String
        get() = prefs.getString(KEY_QUALITY, "auto") ?: "auto"
        set(value) = prefs.edit().putString(KEY_QUALITY, value).apply()
    
    // Notification Settings
    var notificationsEnabled: Boolean
        get() = prefs.getBoolean(KEY_NOTIFICATIONS, true)
        set(value) = prefs.edit().putBoolean(KEY_NOTIFICATIONS, value).apply()
    
    // Download Settings
    var downloadQuality: String
        get() = prefs.getString(KEY_DOWNLOAD_QUALITY, "medium") ?: "medium"
        set(value) = prefs.edit().putString(KEY_DOWNLOAD_QUALITY, value).apply()
    
    // Parental Control
    var parentalPin: String?
        get() = prefs.getString(KEY_PARENTAL_PIN, null)
        set(value) = prefs.edit().putString(KEY_PARENTAL_PIN, value).apply()
    
    var parentalControlsEnabled: Boolean
        get() = prefs.getBoolean(KEY_PARENTAL_ENABLED, false)
        set(value) = prefs.edit().putBoolean(KEY_PARENTAL_ENABLED, value).apply()
    
    var kidsModeEnabled: Boolean
        get() = prefs.getBoolean(KEY_KIDS_MODE, false)
        set(value) = prefs.edit().putBoolean(KEY_KIDS_MODE, value).apply()
    
    // Per-section player engine preferences
    var playerLive: String
        get() = prefs.getString(KEY_PLAYER_LIVE, "vlc") ?: "vlc"
        set(value) = prefs.edit().putString(KEY_PLAYER_LIVE, value).apply()

    var playerMovies: String
        get() = prefs.getString(KEY_PLAYER_MOVIES, "exoplayer") ?: "exoplayer"
        set(value) = prefs.edit().putString(KEY_PLAYER_MOVIES, value).apply()

    var playerSeries: String
        get() = prefs.getString(KEY_PLAYER_SERIES, "exoplayer") ?: "exoplayer"
        set(value) = prefs.edit().putString(KEY_PLAYER_SERIES, value).apply()

    var playerKids: String
        get() = prefs.getString(KEY_PLAYER_KIDS, "exoplayer") ?: "exoplayer"
        set(value) = prefs.edit().putString(KEY_PLAYER_KIDS, value).apply()

    // Dynamic Login Backgrounds
    var loginBgUrl: String
        get() = prefs.getString(KEY_LOGIN_BG_URL, "") ?: ""
        set(value) = prefs.edit().putString(KEY_LOGIN_BG_URL, value).apply()

    /**
     * The getter's default applies only while the key is absent, so after resetToDefaults clears
     * the file, the built-in URL is returned again.
     */
    var splashVideoUrl: String
        get() = prefs.getString(KEY_SPLASH_VIDEO_URL, "https://media.example/static/app_intro.mp4") ?: ""
        set(value) = prefs.edit().putString(KEY_SPLASH_VIDEO_URL, value).apply()

    // User region, defaults to "arabic"
    var userRegion: String
        get() = prefs.getString(KEY_USER_REGION, "arabic") ?: "arabic"
        set(value) = prefs.edit().putString(KEY_USER_REGION, value).apply()

    /**
     * Returns the player engine for the given section type.
     * @param type one of: "live", "movie", "movies", "series", "kids"
     */
    fun getPlayerForType(type: String): String = when (type) {
        "live" -> playerLive
        "movie", "movies" -> playerMovies
        "series" -> playerSeries
        "kids" -> playerKids
        else -> "exoplayer"
    }
    
    // Screen Time Management
    var screenTimeLimit: Int  // 0 or less = unlimited
        get() = prefs.getInt(KEY_SCREEN_TIME_LIMIT, 0)
        set(value) = prefs.edit().putInt(KEY_SCREEN_TIME_LIMIT, value).apply()

    /**
     * Compared with screenTimeLimit in getRemainingScreenTime, so both must be kept in the same
     * unit.
     */
    var screenTimeUsedToday: Int
        get() = prefs.getInt(KEY_SCREEN_TIME_USED_TODAY, 0)
        set(value) = prefs.edit().putInt(KEY_SCREEN_TIME_USED_TODAY, value).apply()

    /**
     * Only ever compared for equality with a freshly formatted date in
     * checkAndResetDailyScreenTime.
     */
    var screenTimeLastReset: String  // yyyy-MM-dd format
        get() = prefs.getString(KEY_SCREEN_TIME_LAST_RESET, "") ?: ""
        set(value) = prefs.edit().putString(KEY_SCREEN_TIME_LAST_RESET, value).apply()

    fun checkAndResetDailyScreenTime() {
        // SimpleDateFormat uses the device's default time zone, so the day rolls over at local
        // midnight.
        val today = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(java.util.Date())
        // The stored value starts as an empty string, so the first check always resets the counter
        // and records today's date.
        if (screenTimeLastReset != today) {
            screenTimeUsedToday = 0
            screenTimeLastReset = today
        }
    }

    fun getRemainingScreenTime(): Int {
        checkAndResetDailyScreenTime()
        // A limit of zero or less is reported as Int.MAX_VALUE. Otherwise, with a limit of 60 and
        // 75 used, the result 60 − 75 = −15 is clamped to 0.
        return if (screenTimeLimit <= 0) Int.MAX_VALUE
        else (screenTimeLimit - screenTimeUsedToday).coerceAtLeast(0)
    }

    // Backend Sync
    suspend fun syncWithBackend(): Boolean {
        return try {
            // The repository call runs on the IO dispatcher, keeping it off the caller's thread.
            val response = withContext(Dispatchers.IO) {
                userRepository.getUserSettings()
            }
            // Any non-Success result leaves the local values untouched and returns false without
            // stamping the sync time.
            if (response is com.obbedex.smartgoiptv.network.models.ApiResult.Success) {
                val settings = response.data
                autoplayEnabled = settings.autoplayNextEpisode
                qualityPreference = settings.preferredQuality
                notificationsEnabled = settings.notifications.enabled
                parentalControlsEnabled = settings.parentalControl.enabled
                // A null pin from the backend is passed to putString, which removes the key, so
                // parentalPin reads as null afterwards.
                parentalPin = settings.parentalControl.pin
                // When the backend sends no streaming block, the local downloadQuality is left
                // unchanged.
                settings.streaming?.let { s ->
                    downloadQuality = s.downloadQuality
                }
            } else {
                // Returning here, inside the try, skips the sync-time stamp below.
                return false
            }
            // The sync time is stamped only when the backend returned settings
            prefs.edit().putLong(KEY_LAST_SYNC, System.currentTimeMillis()).apply()
            true
        } catch (e: Exception) {
            // Any exception from the repository or from the assignments ends up here, so the
            // method reports false instead of throwing.
            e.printStackTrace()
            false
        }
    }
    
    suspend fun saveToBackend(): Boolean {
        return try {
            withContext(Dispatchers.IO) {
                // appLanguage, newContent, reminders, maxRating and dataSaver are sent as fixed
                // values rather than taken from local settings; currentLanguage is not sent.
                val settings = com.obbedex.smartgoiptv.network.models.UserSettings(
                    appLanguage = "en",
                    preferredQuality = qualityPreference,
                    autoplayNextEpisode = autoplayEnabled,
                    notifications = com.obbedex.smartgoiptv.network.models.NotificationSettings(
                        enabled = notificationsEnabled,
                        newContent = true,
                        reminders = true
                    ),
                    parentalControl = com.obbedex.smartgoiptv.network.models.ParentalControl(
                        enabled = parentalControlsEnabled,
                        pin = parentalPin,
                        maxRating = "18"
                    ),
                    streaming = com.obbedex.smartgoiptv.network.models.StreamingSettings(
                        defaultQuality = qualityPreference,
                        dataSaver = false,
                        downloadQuality = downloadQuality
                    )
                )
                // The returned value is not inspected, so the stamp and the true result follow
                // whenever this call returns without throwing.
                userRepository.updateUserSettings(settings)
                prefs.edit().putLong(KEY_LAST_SYNC, System.currentTimeMillis()).apply()
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    // Utility Methods
    fun getLastSync(): Long = prefs.getLong(KEY_LAST_SYNC, 0)
    
    fun resetToDefaults() {
        // clear() also removes the last-sync time, the screen-time counters, the player choices
        // and the URLs, so every getter falls back to its built-in default.
        prefs.edit().clear().apply()
        // The two state fields are not read from the preferences on access, so they must be
        // reloaded here; because apply() already cleared the in-memory map, they receive the
        // defaults.
        loadSettings()
    }
    
    fun exportSettings(): Map<String, Any> {
        // Exports only a subset of the settings: language, player engines, PIN, screen time, URLs
        // and region are left out. The keys match those read by importSettings.
        return mapOf(
            "theme" to currentTheme.name,
            "autoplay" to autoplayEnabled,
            "subtitles" to subtitlesEnabled,
            "audioTrack" to audioTrackPreference,
            "quality" to qualityPreference,
            "notifications" to notificationsEnabled,
            "downloadQuality" to downloadQuality,
            "parentalEnabled" to parentalControlsEnabled,
            "kidsMode" to kidsModeEnabled
        )
    }
    
    fun importSettings(settings: Map<String, Any>) {
        // Uppercasing lets "dark" map to DARK. An unknown name throws before any of the keys below
        // are applied.
        settings["theme"]?.let { setTheme(SmartGoTheme.valueOf(it.toString().uppercase())) }
        // A value that is not a Boolean, such as the string "false", is not parsed; the setting
        // falls back to true.
        settings["autoplay"]?.let { autoplayEnabled = it as? Boolean ?: true }
        settings["subtitles"]?.let { subtitlesEnabled = it as? Boolean ?: true }
        // toString() accepts a value of any type, so a number such as 2 is stored as "2".
        settings["audioTrack"]?.let { audioTrackPreference = it.toString() }
        settings["quality"]?.let { qualityPreference = it.toString() }
        settings["notifications"]?.let { notificationsEnabled = it as? Boolean ?: true }
        settings["downloadQuality"]?.let { downloadQuality = it.toString() }
        settings["parentalEnabled"]?.let { parentalControlsEnabled = it as? Boolean ?: false }
        settings["kidsMode"]?.let { kidsModeEnabled = it as? Boolean ?: false }
    }
}
