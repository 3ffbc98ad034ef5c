/*
 * Diagnostic helpers that log VPN details and return booleans: a permission check through
 * VpnService.prepare, a substring check of WireGuard config text, a dump of VpnManager's current
 * info, and a guarded call to VpnManager.isVpnAvailable. The functions keep no state of their own
 * and need no call order. Only the last two read VpnManager.
 */
package com.obbedex.smartgoiptv.vpn

import android.content.Context
import android.net.VpnService
import android.util.Log

/**
 * Helper pour tester le VPN manuellement
 */
object VpnTestHelper {

    private const val TAG = "VpnTestHelper"

    /**
     * Vérifier si la permission VPN est accordée
     */
    fun isVpnPermissionGranted(context: Context): Boolean {
        // prepare returns null once the app is the approved VPN app, otherwise an Intent for the
        // system consent dialog, so null means granted.
        val intent = VpnService.prepare(context)
        val granted = intent == null
        Log.d(TAG, "VPN permission granted: $granted")
        return granted
    }

    /**
     * Vérifier qu'une configuration WireGuard contient les sections et clés attendues
     */
    fun testConfigParsing(configText: String): Boolean {
        return try {
            // Plain substring matching: a marker counts wherever it appears, and values are never
            // read.
            val isInterface = configText.contains("[Interface]")
            val isPeer = configText.contains("[Peer]")
            val hasPrivateKey = configText.contains("PrivateKey")
            val hasPublicKey = configText.contains("PublicKey")
            val hasEndpoint = configText.contains("Endpoint")

            // All five markers are required; for example, text with both sections and both keys
            // but no "Endpoint" returns false.
            val valid = isInterface && isPeer && hasPrivateKey && hasPublicKey && hasEndpoint

            Log.d(TAG, "Config validation: $valid")
            Log.d(TAG, "  Interface: $isInterface")
            Log.d(TAG, "  Peer: $isPeer")
            Log.d(TAG, "  PrivateKey: $hasPrivateKey")
            Log.d(TAG, "  PublicKey: $hasPublicKey")
            Log.d(TAG, "  Endpoint: $hasEndpoint")

            valid
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing config", e)
            false
        }
    }

    /**
     * Logger les détails de l'état VPN actuel
     */
    fun logVpnState() {
        // Reads the value once, so all four lines describe the same snapshot even if the state
        // changes meanwhile.
        val vpnInfo = VpnManager.vpnInfo.value
        Log.d(TAG, "Current VPN state:")
        Log.d(TAG, "  State: ${vpnInfo.state}")
        Log.d(TAG, "  Server: ${vpnInfo.serverLocation}")
        Log.d(TAG, "  VPN IP: ${vpnInfo.vpnIp}")
        Log.d(TAG, "  Error: ${vpnInfo.errorMessage}")
    }

    /**
     * Vérifier si le VPN Manager est disponible
     */
    fun testVpnManagerAvailability(): Boolean {
        // Any exception is logged and returned as false, so callers see failure and unavailability
        // alike.
        return try {
            val available = VpnManager.isVpnAvailable()
            Log.d(TAG, "VPN Manager available: $available")
            available
        } catch (e: Exception) {
            Log.e(TAG, "Error testing VPN Manager", e)
            false
        }
    }
}
