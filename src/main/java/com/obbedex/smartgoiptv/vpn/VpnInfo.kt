package com.obbedex.smartgoiptv.vpn

/**
 * Informations détaillées sur l'état VPN
 */
data class VpnInfo(
    val state: VpnState,
    val serverLocation: String = "Canada",
    val vpnIp: String? = null,
    val errorMessage: String? = null
)
