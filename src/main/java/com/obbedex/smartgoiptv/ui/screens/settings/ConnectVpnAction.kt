/*
 * Wraps the view model's suspending VPN connect call for the settings screens.
 */
package com.obbedex.smartgoiptv.ui.screens.settings

import com.obbedex.smartgoiptv.ui.viewmodels.VpnViewModel

/**
 * Connects the VPN.
 */
internal suspend fun connectVpnAction(vpnViewModel: VpnViewModel) {
    vpnViewModel.connectVpn()
}
