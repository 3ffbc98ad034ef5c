/*
 * Holds the name, IP and public key that createPeer returns.
 */
package com.obbedex.smartgoiptv.network.api

data class VpnPeerResponse(
    val name: String,
    val ip: String,
    val public_key: String
)
