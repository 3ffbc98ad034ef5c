package com.obbedex.smartgoiptv.vpn

/**
 * États de la connexion VPN
 */
enum class VpnState {
    /**
     * Shown code only ever reports DISCONNECTED or CONNECTED.
     */
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    DISCONNECTING
}
