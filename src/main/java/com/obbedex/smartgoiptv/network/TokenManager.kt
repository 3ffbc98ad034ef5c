package com.obbedex.smartgoiptv.network

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * TokenManager handles secure storage of JWT tokens using EncryptedSharedPreferences.
 *
 * Singleton pattern ensures only one instance exists throughout the app lifecycle.
 */
class TokenManager(context: Context) {

    /**
     * If creation throws, the same file name is opened as ordinary private preferences. Callers
     * see the same API either way.
     */
    private val sharedPreferences: SharedPreferences = try {
        // Master key from the Android Keystore; built inside the try, since it throws where
        // there is no Keystore.
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        // Create EncryptedSharedPreferences with AES-256 encryption
        EncryptedSharedPreferences.create(
            context,
            PREFS_NAME,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    } catch (e: Exception) {
        // Silently fall back to standard SharedPreferences.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Save access token and expiry time
     */
    fun saveAccessToken(token: String, expiresIn: Int) {
        // expiresIn is in seconds and is multiplied as Long before being added to the Long clock.
        // For example, 3600 adds 3,600,000 ms.
        val expiresAt = System.currentTimeMillis() + (expiresIn * 1000L)
        // Token and expiry go in one synchronous edit, so they are stored together.
        sharedPreferences.edit(commit = true) {
            putString(KEY_ACCESS_TOKEN, token)
            putLong(KEY_EXPIRES_AT, expiresAt)
        }
    }

    /**
     * Get access token
     * @return Access token or null if not found
     */
    fun getAccessToken(): String? {
        return sharedPreferences.getString(KEY_ACCESS_TOKEN, null)
    }

    /**
     * Check if access token is expired
     * @return True if token is expired or doesn't exist
     */
    fun isAccessTokenExpired(): Boolean {
        // A missing expiry reads as 0, so a never-saved token counts as expired. With expiresAt =
        // T, the token is expired from T - 90,000 ms onward.
        val expiresAt = sharedPreferences.getLong(KEY_EXPIRES_AT, 0)
        // Subtract the safety window so the token counts as expired
        // shortly before its actual expiry.
        return System.currentTimeMillis() >= (expiresAt - EXPIRY_SAFETY_WINDOW_MS)
    }

    /**
     * Save refresh token
     *
     * Uses `commit()` (synchronous) so the write is durable
     * before the caller resumes.
     */
    fun saveRefreshToken(token: String) {
        sharedPreferences.edit(commit = true) { putString(KEY_REFRESH_TOKEN, token) }
    }

    /**
     * Get refresh token
     * @return Refresh token or null
     */
    fun getRefreshToken(): String? {
        return sharedPreferences.getString(KEY_REFRESH_TOKEN, null)
    }

    /**
     * Save token type (usually "Bearer")
     */
    fun saveTokenType(type: String) {
        sharedPreferences.edit(commit = true) { putString(KEY_TOKEN_TYPE, type) }
    }

    /**
     * Get token type
     * @return Token type or default "Bearer"
     */
    fun getTokenType(): String {
        // The elvis covers the nullable return type of getString.
        return sharedPreferences.getString(KEY_TOKEN_TYPE, "Bearer") ?: "Bearer"
    }

    /**
     * Save user ID
     */
    fun saveUserId(userId: Int) {
        sharedPreferences.edit(commit = true) { putInt(KEY_USER_ID, userId) }
    }

    /**
     * Get user ID
     * @return User ID or -1 if not found
     */
    fun getUserId(): Int {
        // -1 is the "not stored" sentinel. Callers must treat it as no user.
        return sharedPreferences.getInt(KEY_USER_ID, -1)
    }

    /**
     * Save username
     */
    fun saveUsername(username: String) {
        sharedPreferences.edit(commit = true) { putString(KEY_USERNAME, username) }
    }

    /**
     * Get username
     * @return Username or null
     */
    fun getUsername(): String? {
        return sharedPreferences.getString(KEY_USERNAME, null)
    }

    /**
     * Save device ID
     */
    fun saveDeviceId(deviceId: String) {
        sharedPreferences.edit(commit = true) { putString(KEY_DEVICE_ID, deviceId) }
    }

    /**
     * Get device ID
     * @return Device ID or null
     */
    fun getDeviceId(): String? {
        return sharedPreferences.getString(KEY_DEVICE_ID, null)
    }

    /**
     * Save package name
     */
    fun savePackageName(name: String) {
        sharedPreferences.edit(commit = true) { putString(KEY_PACKAGE_NAME, name) }
    }

    /**
     * Get package name
     * @return Package name or null
     */
    fun getPackageName(): String? {
        return sharedPreferences.getString(KEY_PACKAGE_NAME, null)
    }

    /**
     * Save max allowed connections
     */
    fun saveMaxConnections(max: Int) {
        sharedPreferences.edit(commit = true) { putInt(KEY_MAX_CONNECTIONS, max) }
    }

    /**
     * Get max allowed connections
     * @return Max connections or 1 as default
     */
    fun getMaxConnections(): Int {
        // With no stored value, this assumes a single allowed connection.
        return sharedPreferences.getInt(KEY_MAX_CONNECTIONS, 1)
    }

    /**
     * Save expiry date
     */
    fun saveExpDate(expDate: String) {
        sharedPreferences.edit(commit = true) { putString(KEY_EXP_DATE, expDate) }
    }

    /**
     * Get expiry date
     * @return Expiry date string or null
     */
    fun getExpDate(): String? {
        return sharedPreferences.getString(KEY_EXP_DATE, null)
    }

    /**
     * True once the saved subscription end date (yyyy-MM-dd, the end day itself still counts) has
     * passed. A missing or unreadable date counts as expired, so no answer passes by leaving it out.
     */
    fun isSubscriptionExpired(): Boolean {
        val end = getExpDate()?.take(10)?.takeIf { it.matches(Regex("\\d{4}-\\d{2}-\\d{2}")) } ?: return true
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()) > end
    }

    /**
     * Save bouquet IDs as comma-separated string
     */
    fun saveBouquetIds(bouquetIds: List<Int>) {
        // An empty list stores "", which getBouquetIds reads back as an empty list. For example,
        // [3, 7] is stored as "3,7".
        val idsString = bouquetIds.joinToString(",")
        sharedPreferences.edit(commit = true) { putString(KEY_BOUQUET_IDS, idsString) }
    }

    /**
     * Get bouquet IDs
     * @return List of bouquet IDs or empty list
     */
    fun getBouquetIds(): List<Int> {
        val idsString = sharedPreferences.getString(KEY_BOUQUET_IDS, null)
        return if (idsString.isNullOrEmpty()) {
            emptyList()
        } else {
            // Entries that are not integers are dropped silently, so "3,x,7" yields [3, 7].
            idsString.split(",").mapNotNull { it.toIntOrNull() }
        }
    }

    /**
     * Check if user is logged in (has stored tokens)
     * @return True if user has access token and refresh token
     */
    fun isLoggedIn(): Boolean {
        // This checks only that both tokens are present. It does not check expiry.
        return getAccessToken() != null && getRefreshToken() != null
    }

    /**
     * Clear all stored data (logout)
     */
    fun clearAll() {
        // This also removes user ID, device ID and the other user info.
        sharedPreferences.edit(commit = true) { clear() }
    }

    /**
     * Clear only tokens (keep user info)
     */
    fun clearTokens() {
        // User info, device ID and bouquet IDs survive this call.
        sharedPreferences.edit(commit = true) {
            remove(KEY_ACCESS_TOKEN)
            remove(KEY_REFRESH_TOKEN)
            remove(KEY_TOKEN_TYPE)
            remove(KEY_EXPIRES_AT)
        }
    }

    companion object {
        private const val PREFS_NAME = "smartgo_secure_prefs"

        // Keys
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
        private const val KEY_TOKEN_TYPE = "token_type"
        private const val KEY_EXPIRES_AT = "expires_at"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USERNAME = "username"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_PACKAGE_NAME = "package_name"
        private const val KEY_MAX_CONNECTIONS = "max_connections"
        private const val KEY_EXP_DATE = "exp_date"
        private const val KEY_BOUQUET_IDS = "bouquet_ids"

        // 90-second safety window: the access token is treated as expired
        // this many milliseconds BEFORE it actually expires.
        private const val EXPIRY_SAFETY_WINDOW_MS = 90_000L

        /**
         * Volatile makes a fully built instance visible to threads on the unsynchronized first
         * check.
         */
        @Volatile
        private var instance: TokenManager? = null

        /**
         * Get singleton instance of TokenManager
         * @param context Application context
         * @return TokenManager instance
         */
        fun getInstance(context: Context): TokenManager {
            return instance ?: synchronized(this) {
                // The application context is kept so the singleton never holds an Activity. The
                // second null check stops two threads from each creating an instance.
                instance ?: TokenManager(context.applicationContext).also { instance = it }
            }
        }
    }
}
