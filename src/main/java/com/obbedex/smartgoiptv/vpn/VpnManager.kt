/*
 * Keeps one WireGuard tunnel for the whole process and publishes its state as a StateFlow for the
 * UI. initialize must run first, because connect, the preferences helpers and the peer lookup read
 * lateinit fields. connect checks subscription eligibility and takes the tunnel config from
 * SharedPreferences or from the VPN server, creating the peer on a 404. It then asks for Android
 * VPN consent, parses the config and brings the tunnel up through a lazily created GoBackend.
 * disconnect and toggle reuse the same tunnel and backend fields, and clearCache drops the stored
 * config and peer name so the next connect fetches both again.
 */
package com.obbedex.smartgoiptv.vpn

import android.content.Context
import android.content.SharedPreferences
import android.net.VpnService
import android.util.Log
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.network.TokenManager
import com.obbedex.smartgoiptv.network.api.VpnApiService
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.Config
import java.io.BufferedReader
import java.io.StringReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

/**
 * Gestionnaire VPN simple
 * Utilise GoBackend (mode userspace)
 */
object VpnManager {

    /**
     * Resolved on first access, so NetworkModule.vpnApi is not read until a config fetch needs it.
     */
    private val vpnApi: VpnApiService by lazy { NetworkModule.vpnApi }

    private lateinit var context: Context
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var tokenManager: TokenManager
    /**
     * Stays null until connect first reaches the backend; disconnect only brings the tunnel down
     * when both this and tunnel are set.
     */
    private var backend: GoBackend? = null
    private var tunnel: SmartGoTunnel? = null

    /**
     * updateState changes only state and errorMessage, while a successful connect replaces the
     * whole VpnInfo.
     */
    private val _vpnInfo = MutableStateFlow(VpnInfo(state = VpnState.DISCONNECTED))
    val vpnInfo: StateFlow<VpnInfo> = _vpnInfo.asStateFlow()

    fun initialize(context: Context) {
        // Keeps the application context, so this process-wide object does not hold on to the
        // context passed in by the caller.
        this.context = context.applicationContext
        this.sharedPreferences =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        this.tokenManager = TokenManager.getInstance(context)

        // Le backend est chargé paresseusement, au premier usage (voir getOrCreateBackend)
        Log.d(TAG, "VPN Manager initialized (backend will load on first use)")
    }

    private fun getOrCreateBackend(): GoBackend? {
        if (backend == null) {
            // Catches Throwable, so Errors as well as Exceptions from GoBackend construction
            // become null; backend stays null and the next call tries again.
            try {
                backend = GoBackend(context)
                Log.d(TAG, "GoBackend loaded successfully")
            } catch (e: Throwable) {
                Log.e(TAG, "Failed to load GoBackend: ${e.message}")
                return null
            }
        }
        return backend
    }

    /**
     * Returns true without loading the backend; a device that cannot load it is only detected
     * inside connect.
     */
    fun isVpnAvailable(): Boolean = true // Backend chargé à la demande

    fun getCurrentState(): VpnState = _vpnInfo.value.state

    /**
     * Copying keeps serverLocation and vpnIp from the last connect; calling without an error
     * clears any earlier message.
     */
    fun updateState(state: VpnState, error: String? = null) {
        _vpnInfo.value = _vpnInfo.value.copy(state = state, errorMessage = error)
    }

    /**
     * Connexion VPN - gère le dialogue d'autorisation VPN
     * Si une autorisation est requise, l'Intent de prepare() est renvoyé dans
     * une VpnPermissionRequiredException
     */
    suspend fun connect(): Result<Unit> {
        return withContext(Dispatchers.IO) {
            try {
                // A call while already connected returns success without touching the tunnel or
                // the server.
                if (_vpnInfo.value.state == VpnState.CONNECTED) {
                    return@withContext Result.success(Unit)
                }

                updateState(VpnState.CONNECTING)

                // Vérifier l'éligibilité VPN (non-bloquant si erreur réseau)
                try {
                    // Only a successful response whose data says not eligible stops the connect; a
                    // non-2xx code, a null body or a thrown error lets it continue.
                    val eligResp = NetworkModule.userApi.getVpnEligibility()
                    if (eligResp.isSuccessful) {
                        val eligibility = eligResp.body()?.data
                        if (eligibility != null && !eligibility.eligible) {
                            updateState(VpnState.DISCONNECTED, "Vous n'avez pas l'option VPN dans votre abonnement")
                            return@withContext Result.failure(VpnNotInSubscriptionException())
                        }
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "VPN eligibility check failed (allowing connect): ${e.message}")
                }

                // Récupérer ou créer la configuration
                val config = getCachedConfig() ?: fetchConfigFromServer()
                    ?: run {
                        // Reached only when there is no cached config and the server fetch
                        // returned null.
                        updateState(VpnState.DISCONNECTED, "Failed to get VPN configuration")
                        return@withContext Result.failure(Exception("Failed to get VPN configuration"))
                    }

                // Demander la permission VPN - l'Intent est renvoyé à l'appelant
                val prepareIntent = VpnService.prepare(context)
                // prepare returns an Intent when the user has not yet granted VPN consent; the
                // state goes back to DISCONNECTED and the Intent travels inside the failure so the
                // caller can show the consent dialog.
                if (prepareIntent != null) {
                    updateState(VpnState.DISCONNECTED)
                    return@withContext Result.failure(VpnPermissionRequiredException(prepareIntent))
                }

                // Parser la configuration
                val tunnelConfig = Config.parse(BufferedReader(StringReader(config)))
                val vpnIp = tunnelConfig.`interface`.addresses.firstOrNull()?.address?.hostAddress

                // Créer et démarrer le tunnel VPN
                val be = getOrCreateBackend() ?: run {
                    updateState(VpnState.DISCONNECTED, "VPN not available on this device")
                    return@withContext Result.failure(Exception("VPN not available on this device"))
                }
                // Each pass that gets this far replaces any earlier tunnel object with a new one.
                tunnel = SmartGoTunnel("smartgo_vpn")
                be.setState(tunnel!!, Tunnel.State.UP, tunnelConfig)

                _vpnInfo.value = VpnInfo(
                    state = VpnState.CONNECTED,
                    serverLocation = "Canada",
                    vpnIp = vpnIp
                )
                Log.d(TAG, "VPN connected, IP: $vpnIp")
                Result.success(Unit)
            } catch (e: VpnPermissionRequiredException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Error connecting VPN", e)
                updateState(VpnState.DISCONNECTED, e.message)
                Result.failure(e)
            }
        }
    }

    suspend fun disconnect(): Result<Unit> {
        return withContext(Dispatchers.IO) {
            try {
                updateState(VpnState.DISCONNECTING)
                // If connect never reached the backend, tunnel is null and only the published
                // state changes.
                tunnel?.let { t ->
                    backend?.setState(t, Tunnel.State.DOWN, null)
                }
                tunnel = null
                updateState(VpnState.DISCONNECTED)
                Log.d(TAG, "VPN disconnected")
                Result.success(Unit)
            } catch (e: Exception) {
                Log.e(TAG, "Error disconnecting VPN", e)
                updateState(VpnState.DISCONNECTED, e.message)
                Result.failure(e)
            }
        }
    }

    suspend fun toggle(): Result<Unit> {
        // CONNECTING and DISCONNECTING fall to else, so a toggle during a transition is a
        // successful no-op.
        return when (_vpnInfo.value.state) {
            VpnState.DISCONNECTED -> connect()
            VpnState.CONNECTED -> disconnect()
            else -> Result.success(Unit)
        }
    }

    private fun getCachedConfig(): String? {
        return sharedPreferences.getString(KEY_CACHED_CONFIG, null)
    }

    private fun cacheConfig(config: String) {
        sharedPreferences.edit()
            .putString(KEY_CACHED_CONFIG, config)
            .apply()
    }

    /**
     * The name is stored only for a positive user id, e.g. id 42 gives user_42, which is reused
     * afterwards; for 0 or less, user_unknown is returned but not stored, so the lookup repeats on
     * the next call.
     */
    private fun getPeerName(): String {
        val existingPeerName = sharedPreferences.getString(KEY_PEER_NAME, null)
        if (existingPeerName != null) {
            return existingPeerName
        }

        val userId = tokenManager.getUserId()
        val peerName = if (userId > 0) "user_$userId" else "user_unknown"
        if (userId > 0) sharedPreferences.edit().putString(KEY_PEER_NAME, peerName).apply()
        return peerName
    }

    /**
     * Removing both keys makes the next connect fetch from the server and rebuild the peer name
     * from the current user id.
     */
    fun clearCache() {
        sharedPreferences.edit()
            .remove(KEY_CACHED_CONFIG)
            .remove(KEY_PEER_NAME)
            .apply()
        Log.d(TAG, "VPN cache cleared")
    }

    private suspend fun fetchConfigFromServer(): String? {
        return try {
            val peerName = getPeerName()
            var response = vpnApi.getPeerConfig(peerName, API_TOKEN)

            // Si le peer n'existe pas, le créer automatiquement
            if (!response.isSuccessful && response.code() == 404) {
                // Only a 404 triggers peer creation: log in, create the peer under the same name,
                // then request its config again; other error codes go straight to the failure
                // branch below.
                Log.d(TAG, "Creating new VPN peer: $peerName")

                // Login admin
                val loginResponse = vpnApi.login(mapOf("username" to "admin", "password" to "<VPN_ADMIN_PASSWORD>"))
                if (!loginResponse.isSuccessful) {
                    Log.e(TAG, "Failed to login to VPN server: ${loginResponse.code()}")
                    return null
                }

                // Créer le peer
                val createResponse = vpnApi.createPeer(mapOf("name" to peerName))
                if (!createResponse.isSuccessful) {
                    Log.e(TAG, "Failed to create VPN peer: ${createResponse.code()}")
                    return null
                }

                // Récupérer la config du nouveau peer
                response = vpnApi.getPeerConfig(peerName, API_TOKEN)
            }

            if (response.isSuccessful) {
                val config = response.body()?.string()
                // A config fetched for user_unknown is returned but not cached, so it is requested
                // again on every connect.
                if (config != null && peerName != "user_unknown") {
                    cacheConfig(config)
                    Log.d(TAG, "VPN config fetched and cached")
                }
                config
            } else {
                Log.e(TAG, "Failed to get VPN config: ${response.code()}")
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error fetching VPN config", e)
            // Any network or parsing exception becomes null, which connect reports as a missing
            // configuration.
            null
        }
    }

    private const val TAG = "VpnManager"
    private const val PREFS_NAME = "smartgo_vpn_prefs"
    private const val KEY_CACHED_CONFIG = "cached_config"
    private const val KEY_PEER_NAME = "peer_name"
    private const val API_TOKEN = "<VPN_API_TOKEN>"
}
