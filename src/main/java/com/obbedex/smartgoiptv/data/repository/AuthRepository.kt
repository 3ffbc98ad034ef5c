package com.obbedex.smartgoiptv.data.repository

import android.annotation.SuppressLint
import android.content.Context
import kotlin.coroutines.cancellation.CancellationException
import android.net.wifi.WifiManager
import android.provider.Settings
import android.util.Base64
import android.util.Log
import com.obbedex.smartgoiptv.data.cache.AppCache
import com.obbedex.smartgoiptv.data.cache.CachePersistence
import com.obbedex.smartgoiptv.data.local.BouquetManager
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.network.models.ActivateRequest
import com.obbedex.smartgoiptv.network.models.ApiError
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.BouquetRequest
import com.obbedex.smartgoiptv.network.models.LoginRequest
import com.obbedex.smartgoiptv.network.models.LoginResponse
import com.obbedex.smartgoiptv.network.models.LogoutResponse
import com.obbedex.smartgoiptv.network.models.RestoreRequest
import com.obbedex.smartgoiptv.network.models.RestoreResponse
import java.io.File
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Repository for authentication operations
 * Handles login, logout, and token management
 */
class AuthRepository(private val context: Context) {

    private val authApi = NetworkModule.authApi
    private val tokenManager = NetworkModule.tokenManagerInstance
    private val bouquetManager = BouquetManager.getInstance(context)

    /**
     * Login with username and password
     */
    suspend fun login(
        username: String,
        password: String
    ): ApiResult<LoginResponse> {
        return try {
            val request = LoginRequest(
                username = username,
                password = password,
                deviceId = getOrCreateDeviceId(),
                macAddress = getMacAddress() ?: "00:00:00:00:00:00",  // Phone/tablet MAC
                tvboxMac = getTvBoxMacAddress(),  // TV box hardware MAC
                deviceName = getDeviceName(),
                deviceType = getDeviceType()
            )

            val response = authApi.login(request)
            if (response.isSuccessful) {
                val loginData = response.body()?.data
                if (loginData != null && loginData.success) {
                    // Clear cached data before storing new login data
                    AppCache.clearAll()

                    // Save tokens and user info
                    // Access token is stored with an expiry of 86400s (24 hours)
                    tokenManager.saveAccessToken(loginData.token, expiresIn = 86400)
                    tokenManager.saveRefreshToken(loginData.refreshToken)
                    tokenManager.saveTokenType("Bearer") // Always Bearer
                    tokenManager.saveUserId(loginData.userId)
                    tokenManager.saveUsername(loginData.username)

                    // Save subscription expiry date
                    tokenManager.saveExpDate(loginData.expDate)

                    // Save package name if available
                    loginData.subscription?.let { subscription ->
                        tokenManager.savePackageName(subscription.packageName)
                    }

                    // Parse bouquet values from login response
                    val bouquetIds = loginData.bouquet?.values?.toList() ?: emptyList()

                    if (bouquetIds.isNotEmpty()) {
                        tokenManager.saveBouquetIds(bouquetIds)
                        fetchAndSaveBouquetContent(bouquetIds)
                    }

                    ApiResult.Success(loginData)
                } else {
                    ApiResult.Error(
                        ApiError(
                            code = "LOGIN_FAILED",
                            message = "Login failed. Please try again."
                        )
                    )
                }
            } else {
                val apiError = response.body()?.error ?: ApiError(
                    code = "LOGIN_FAILED",
                    message = "Login failed: ${response.message()}"
                )
                ApiResult.Error(apiError)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Auto-login (activate) with username only
     * Uses HMAC-SHA256 signature for authentication
     */
    suspend fun activate(username: String): ApiResult<LoginResponse> {
        return try {
            // Generate HMAC-SHA256 signature for auto-login
            // Timestamp counted in 30-second steps (30000ms window)
            val timestamp = System.currentTimeMillis() / 30000
            val secret = "YOUR_HMAC_SECRET"
            val message = "$username:$timestamp"

            // Compute HMAC-SHA256 in binary format, then Base64 encode
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(secret.toByteArray(), "HmacSHA256"))
            val authHash = Base64.encodeToString(
                mac.doFinal(message.toByteArray(Charsets.UTF_8)),
                Base64.NO_WRAP
            )

            val request = ActivateRequest(
                username = username,
                deviceId = getOrCreateDeviceId(),
                macAddress = getMacAddress() ?: "00:00:00:00:00:00",
                tvboxMac = null,
                deviceName = getDeviceName(),
                deviceType = getDeviceType(),
                authHash = authHash,
                timestamp = timestamp
            )

            val response = authApi.activate(request)
            if (response.isSuccessful) {
                val loginData = response.body()?.data
                if (loginData != null && loginData.success) {
                    // Clear cached data before storing new login data
                    AppCache.clearAll()

                    // Save tokens and user info (same as login)
                    tokenManager.saveAccessToken(loginData.token, expiresIn = 86400)
                    tokenManager.saveRefreshToken(loginData.refreshToken)
                    tokenManager.saveTokenType("Bearer")
                    tokenManager.saveUserId(loginData.userId)
                    tokenManager.saveUsername(loginData.username)

                    tokenManager.saveExpDate(loginData.expDate)

                    loginData.subscription?.let { subscription ->
                        tokenManager.savePackageName(subscription.packageName)
                    }

                    val bouquetIds = loginData.bouquet?.values?.toList() ?: emptyList()

                    if (bouquetIds.isNotEmpty()) {
                        tokenManager.saveBouquetIds(bouquetIds)
                        fetchAndSaveBouquetContent(bouquetIds)
                    }

                    ApiResult.Success(loginData)
                } else {
                    ApiResult.Error(
                        ApiError(
                            code = "ACTIVATE_FAILED",
                            message = "Activation failed. Please try again."
                        )
                    )
                }
            } else {
                val apiError = ApiError(
                    code = "ACTIVATE_FAILED",
                    message = "Activation failed: ${response.message()}"
                )
                ApiResult.Error(apiError)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Restore user credentials using device information
     */
    suspend fun restore(): ApiResult<RestoreResponse> {
        return try {
            val request = RestoreRequest(
                deviceId = getOrCreateDeviceId(),
                macAddress = getMacAddress(),
                tvboxMac = getTvBoxMacAddress(),
            )

            val response = authApi.restore(request)
            if (response.isSuccessful) {
                val restoreData = response.body()?.data
                if (restoreData != null && restoreData.success) {
                    // Restore data received - do NOT store credentials
                    ApiResult.Success(restoreData)
                } else {
                    ApiResult.Error(
                        ApiError(
                            code = "RESTORE_FAILED",
                            message = "User not found with provided device information"
                        )
                    )
                }
            } else {
                val apiError = response.body()?.error ?: ApiError(
                    code = "RESTORE_FAILED",
                    message = "Restore failed: ${response.message()}"
                )
                ApiResult.Error(apiError)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Fetch and save bouquet content after successful login
     */
    private suspend fun fetchAndSaveBouquetContent(bouquetIds: List<Int>) {
        try {
            val bouquetRequest = BouquetRequest(bouquets = bouquetIds)
            val response = authApi.getBouquetContent(bouquetRequest)
            if (response.isSuccessful && response.body() != null) {
                val bouquetData = response.body()!!
                bouquetManager.saveContentIds(
                    seriesIds = bouquetData.allSeriesIds,
                    moviesIds = bouquetData.allMoviesIds, // VOD
                    channelsIds = bouquetData.allChannelsIds // TV Channels
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logout - always clears tokens even if server call fails
     */
    suspend fun logout(): ApiResult<LogoutResponse> {
        // Call server logout (best effort - do not let it block local cleanup)
        val serverResponse = try {
            authApi.logout()
        } catch (_: Exception) {
            null
        }

        // Always clear tokens and all cached data regardless of server response
        tokenManager.clearAll()
        AppCache.clearAll()
        CachePersistence.clear()

        return if (serverResponse != null && serverResponse.isSuccessful && serverResponse.body()?.success == true &&
            serverResponse.body()?.data != null
        ) {
            ApiResult.Success(serverResponse.body()?.data!!)
        } else {
            ApiResult.Success(LogoutResponse(message = "Logged out successfully"))
        }
    }

    /**
     * Check if user is logged in
     */
    fun isLoggedIn(): Boolean = tokenManager.isLoggedIn()

    /**
     * Get username
     */
    fun getUsername(): String? = tokenManager.getUsername()

    /**
     * Get or create device ID
     */
    private fun getOrCreateDeviceId(): String {
        var deviceId = tokenManager.getDeviceId()
        if (deviceId == null) {
            // Get hardware Android ID
            deviceId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            // Fallback to UUID only if ANDROID_ID is unavailable
            if (deviceId == null) {
                deviceId = java.util.UUID.randomUUID().toString()
            }
            tokenManager.saveDeviceId(deviceId)
        }
        return deviceId
    }

    /**
     * Get hardware MAC address
     * Reads from Linux system files, then falls back to WifiManager
     */
    private fun getMacAddress(): String? {
        // Try reading from system files
        val possibleFiles = listOf(
            "/sys/class/net/eth0/address",
            "/sys/class/net/wlan0/address",
            "/sys/class/net/br0/address",
            "/factory/wifi.nv",
            "/persist/wlan_mac.bin"
        )

        for (path in possibleFiles) {
            try {
                val file = File(path)
                if (file.exists()) {
                    val mac = file.readText().trim()
                        .uppercase()

                    // Verify it looks like a MAC address (XX:XX:XX:XX:XX:XX)
                    if (mac.matches(Regex("^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$"))) {
                        return mac
                    }
                }
            } catch (e: Exception) {
                // File not accessible, try next
                Log.e("MAC", "Error reading $path", e)
            }
        }

        // Fallback: Try WifiManager, ignoring the placeholder 02:00:00:00:00:00
        return try {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            val macAddress = wifiManager?.getConnectionInfo()?.macAddress
            if (!macAddress.isNullOrEmpty() && macAddress != "02:00:00:00:00:00") {
                macAddress
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Get device name
     */
    private fun getDeviceName(): String {
        return try {
            val manufacturer = android.os.Build.MANUFACTURER
            val model = android.os.Build.MODEL
            "$manufacturer $model".trim()
        } catch (e: Exception) {
            "Unknown Device"
        }
    }

    /**
     * Get device type based on form factor
     * Returns: "tv", "tablet", or "mobile"
     */
    private fun getDeviceType(): String {
        return when {
            isAndroidTV(context) -> "tv"
            isTablet(context) -> "tablet"
            else -> "mobile"
        }
    }

    /**
     * Check if device is Android TV
     */
    private fun isAndroidTV(context: Context): Boolean {
        return try {
            val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? android.app.UiModeManager
            uiModeManager?.currentModeType == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Check if device is a tablet
     */
    private fun isTablet(context: Context): Boolean {
        return try {
            val configuration = context.resources.configuration
            (configuration.screenLayout and android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >=
                    android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Get TV Box hardware MAC address
     * Reads from system properties
     */
    private fun getTvBoxMacAddress(): String? {
        // Try system properties in order
        val systemProperties = listOf(
            "ro.eth.mac",           // Ethernet MAC
            "ro.ethernet.mac",      // Alternative ethernet property
            "ro.wifi.mac",          // WiFi MAC from system property
            "ro.boot.mac",          // Boot-time MAC address
            "ro.boot.wifimacaddr",   // Alternative boot MAC
            "ro.boot.ethmacaddr",   // Alternative boot ethernet MAC
            "ro.serialno",          // Serial number
            "ril.wifi_mac",         // WiFi MAC from RIL (Radio Interface Layer)
            "sys.wifi.mac",         // WiFi MAC from sys namespace
            "net.eth0.mac"          // Network interface MAC
        )

        for (propKey in systemProperties) {
            try {
                val value = getSystemProperty(propKey)
                if (!value.isNullOrEmpty() && value != "02:00:00:00:00:00") {
                    return value
                }
            } catch (_: Exception) {
                // Try next property
            }
        }

        return null
    }

    /**
     * Read system property using reflection
     */
    @SuppressLint("PrivateApi")
    private fun getSystemProperty(key: String): String? {
        return try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val getMethod = systemProperties.getMethod("get", String::class.java)
            getMethod.invoke(systemProperties, key) as? String
        } catch (_: Exception) {
            null
        }
    }
}
