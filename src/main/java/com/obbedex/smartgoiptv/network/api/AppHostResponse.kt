package com.obbedex.smartgoiptv.network.api

/**
 * Response from GET config/host.
 *
 * Contains the base URL, the certificate pins and the pin mode.
 */
data class AppHostResponse(
    val base_url: String,
    val cert_pins: List<String>?,
    val pin_mode: String?
)
