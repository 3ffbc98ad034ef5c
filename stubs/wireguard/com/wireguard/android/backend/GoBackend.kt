// Stand-in for WireGuard's com.wireguard.android.backend.GoBackend (native userspace tunnel; a
// device that can't run here). It opens no tunnel: it records each tunnel's state and tells the
// Tunnel when that state changes. Only the members the app's vpn package calls.
package com.wireguard.android.backend

import android.content.Context
import com.wireguard.config.Config

/** Keeps the state of each tunnel by name, as the real backend keeps its running tunnels. */
class GoBackend(@Suppress("UNUSED_PARAMETER") context: Context) {

    private val states = HashMap<String, Tunnel.State>()

    /**
     * Sets [tunnel] to [state] (TOGGLE flips it) and returns the resulting state. UP needs a
     * [config]; the tunnel is told only when its state really changes.
     */
    @Synchronized
    fun setState(tunnel: Tunnel, state: Tunnel.State, config: Config?): Tunnel.State {
        val current = states[tunnel.getName()] ?: Tunnel.State.DOWN
        val target = when (state) {
            Tunnel.State.TOGGLE -> if (current == Tunnel.State.UP) Tunnel.State.DOWN else Tunnel.State.UP
            else -> state
        }
        if (target == Tunnel.State.UP && config == null) {
            throw IllegalArgumentException("Tunnel ${tunnel.getName()} needs a config to come up")
        }
        if (target == current) return current
        states[tunnel.getName()] = target
        tunnel.onStateChange(target)
        return target
    }
}
