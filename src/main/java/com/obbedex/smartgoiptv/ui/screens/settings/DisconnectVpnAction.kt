package com.obbedex.smartgoiptv.ui.screens.settings

import com.obbedex.smartgoiptv.ui.viewmodels.VpnViewModel

/**
 * Disconnects the active VPN connection.
 */
internal suspend fun disconnectVpnAction(vpnViewModel: VpnViewModel) {
    // Being suspend, this must be launched from a coroutine, not called straight from a click
    // handler.
    vpnViewModel.disconnectVpn()
}
