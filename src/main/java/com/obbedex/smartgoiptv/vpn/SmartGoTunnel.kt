package com.obbedex.smartgoiptv.vpn

import android.util.Log
import com.wireguard.android.backend.Tunnel

/**
 * Implementation of the Tunnel interface for the official WireGuard library
 */
class SmartGoTunnel(private val tunnelName: String) : Tunnel {

    override fun getName(): String = tunnelName

    /**
     * Only UP and DOWN reach VpnManager; any other state leaves the current VpnState as it was.
     */
    override fun onStateChange(newState: Tunnel.State) {
        Log.d("SmartGoTunnel", "State changed to: $newState")

        // Update VpnManager state based on WireGuard state
        when (newState) {
            Tunnel.State.UP -> VpnManager.updateState(VpnState.CONNECTED)
            Tunnel.State.DOWN -> VpnManager.updateState(VpnState.DISCONNECTED)
            else -> {
            }
        }
    }
}
