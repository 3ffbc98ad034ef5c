package com.obbedex.smartgoiptv.vpn

import android.content.Intent

/**
 * Exception pour demander la permission VPN
 */
class VpnPermissionRequiredException(val intent: Intent) : Exception("VPN permission required")
