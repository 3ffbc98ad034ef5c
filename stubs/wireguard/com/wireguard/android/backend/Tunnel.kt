// Stand-in for WireGuard's com.wireguard.android.backend.Tunnel (the real tunnel library is native
// and stays out of the build). Only the members the app's vpn package calls.
package com.wireguard.android.backend

/** A named tunnel that a backend tells about its state changes. */
interface Tunnel {
    fun getName(): String

    fun onStateChange(newState: State)

    /** TOGGLE asks the backend to flip the current state. */
    enum class State { DOWN, TOGGLE, UP }
}
