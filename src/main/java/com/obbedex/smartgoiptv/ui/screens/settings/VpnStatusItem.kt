/*
 * Renders a settings card showing VPN status, with a title, an optional error line, a coloured dot
 * and one toggle button. The status comes from two sources: the plain isVpnConnected flag fixed at
 * construction, and the VpnUiState held in a State that is read on each recomposition. A click
 * either disconnects through the view model, or checks VPN permission with VpnService.prepare. It
 * then either opens the system consent screen through the launcher or connects directly. This
 * class does not read the consent result.
 */
package com.obbedex.smartgoiptv.ui.screens.settings

import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Key
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.ui.viewmodels.VpnUiState
import com.obbedex.smartgoiptv.ui.viewmodels.VpnViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.obbedex.smartgoiptv.ui.theme.NetflixRed
import com.obbedex.smartgoiptv.ui.theme.NetflixTextPrimary

/**
 * isVpnConnected is a plain Boolean copied in at construction, so a changed connection state shows
 * only when a new instance is built. Loading and error changes flow through the State value.
 */
internal class VpnStatusItem(
    private val isVpnConnected: Boolean,
    private val vpnUiState: State<VpnUiState>,
    private val scope: CoroutineScope,
    private val vpnViewModel: VpnViewModel,
    private val context: Context,
    private val vpnLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        NetflixSettingsCard(
            title = "Statut VPN",
            icon = Icons.Filled.Key,
            content = {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Loading wins over connected, so while isLoading is true the title reads
                        // "Connexion..." even if isVpnConnected is true.
                        Text(
                            text = if (vpnUiState.value.isLoading) "Connexion..."
                            else if (isVpnConnected) "VPN Connecte" else "VPN",
                            color = NetflixTextPrimary,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // The error line appears only when errorMessage is non-null, and it can
                        // show under any title, including during loading.
                        vpnUiState.value.errorMessage?.let { error ->
                            Text(
                                text = error,
                                color = NetflixRed,
                                fontSize = 14.sp
                            )
                        }
                    }
                    // The dot follows only isVpnConnected and ignores isLoading, so it stays red
                    // while a connection is in progress.
                    Box(
                        modifier = Modifier
                            .size(12.dp)
                            .background(
                                color = if (isVpnConnected) Color.Green else NetflixRed,
                                shape = CircleShape
                            )
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                val buttonText = when {
                    // This uses the same order as the title, loading first, so the label and title
                    // always agree.
                    vpnUiState.value.isLoading -> "Connexion..."
                    isVpnConnected -> "Deconnecter VPN"
                    else -> "Connecter VPN"
                }
                NetflixPrimaryButton(
                    text = buttonText,
                    icon = Icons.Filled.Key,
                    onClick = remember(vpnUiState, isVpnConnected, this@VpnStatusItem.scope, vpnViewModel, context, vpnLauncher) {
                        {
                            // Besides enabled, the lambda checks isLoading at click time. It is
                            // remembered with the State object as a key, not its value, so the
                            // same lambda is kept across loading changes and must read .value
                            // here.
                            if (!vpnUiState.value.isLoading) {
                                if (isVpnConnected) {
                                    this@VpnStatusItem.scope.launch {
                                        vpnViewModel.disconnectVpn()
                                    }
                                } else {
                                    // prepare returns an Intent when the user still has to grant
                                    // VPN consent, and null when consent is already in place.
                                    val intent = VpnService.prepare(context)
                                    if (intent != null) {
                                        // The consent screen opens here, and this click does
                                        // nothing further. Connecting after approval depends on
                                        // the launcher's result callback.
                                        vpnLauncher.launch(intent)
                                    } else {
                                        // Consent is already granted, so the view model connects
                                        // right away in the class's coroutine scope.
                                        this@VpnStatusItem.scope.launch {
                                            vpnViewModel.connectVpn()
                                        }
                                    }
                                }
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !vpnUiState.value.isLoading
                )
            }
        )
    }
}
