/*
 * Draws settings as two panes: a left list that picks one section and ends with a logout entry,
 * and a right column that shows only the picked section's card. Rows write straight into the
 * AppSettingsManager instance. Local state variables copy those values so the switches redraw when
 * changed. Autoplay and parental-control changes also start an account save. Parental-control
 * changes go through a PIN dialog flow driven by pinMode, which moves between SET, VERIFY, CHANGE
 * and null. Logout runs through AuthViewModel only after a confirmation dialog.
 */
package com.obbedex.smartgoiptv.ui.screens.settings

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.data.cache.AppCache
import com.obbedex.smartgoiptv.data.repository.AuthRepository
import com.obbedex.smartgoiptv.i18n.AppLanguage
import com.obbedex.smartgoiptv.i18n.LocalStrings
import com.obbedex.smartgoiptv.network.TokenManager
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.PinEntryDialog
import com.obbedex.smartgoiptv.ui.components.PinSetupDialog
import com.obbedex.smartgoiptv.ui.components.ScreenHeader
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyColumn
import com.obbedex.smartgoiptv.ui.theme.SmartGoTheme
import com.obbedex.smartgoiptv.ui.theme.NetflixBackground
import com.obbedex.smartgoiptv.ui.theme.NetflixTextPrimary
import com.obbedex.smartgoiptv.ui.viewmodels.AuthViewModel
import com.obbedex.smartgoiptv.ui.viewmodels.VpnViewModel
import com.obbedex.smartgoiptv.vpn.VpnState
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Settings: the side list of [SettingsSection]s with logout at its end, and the selected
 * section's card. Preferences go to AppSettingsManager, the VPN through VpnViewModel (with the
 * system's VPN consent asked by a launcher), logout through AuthViewModel.
 */
@Composable
fun SettingsScreen(onBack: () -> Unit, onLogout: () -> Unit) {
    val context = LocalContext.current
    val strings = LocalStrings.current
    // remember keeps one manager reference across recompositions, and every row's lambda below
    // writes through that reference.
    val settings = remember { AppSettingsManager.getInstance(context) }
    val authViewModel: AuthViewModel = viewModel()
    val vpnViewModel: VpnViewModel = viewModel()
    val vpnInfo by vpnViewModel.vpnInfo.collectAsState()
    // Kept as a State object rather than a delegated value, so it is passed unchanged to
    // VpnStatusItem in the VPN branch.
    val vpnUiState = vpnViewModel.uiState.collectAsState()
    val scope = rememberCoroutineScope()
    // The launcher is registered during composition so a click can use it later. RESULT_OK maps to
    // true, and any other code, such as a dismissed consent dialog, maps to false.
    val vpnLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        vpnViewModel.onVpnPermissionResult(it.resultCode == Activity.RESULT_OK)
    }
    // Picks the narrower sizes on mobile: a 150dp side list instead of 280dp, and a 56dp avatar
    // instead of 64dp.
    val isMobile = DeviceConfig.isMobile()

    // Plain remember, so every new entry into this screen starts again at ACCOUNT.
    var selectedSection by remember { mutableStateOf(SettingsSection.ACCOUNT) }
    var confirmLogout by remember { mutableStateOf(false) }
    // AppSettingsManager's preferences are plain properties, so the screen mirrors them as state.
    var autoplay by remember { mutableStateOf(settings.autoplayEnabled) }
    var subtitles by remember { mutableStateOf(settings.subtitlesEnabled) }
    var parentalEnabled by remember { mutableStateOf(settings.parentalControlsEnabled) }
    // null means no PIN dialog is open. Otherwise the value picks which dialog the when block
    // after the layout draws.
    var pinMode by remember { mutableStateOf<PinDialogMode?>(null) }
    // Stays true after a wrong PIN so the entry dialog keeps showing its error, and only
    // dismissing the dialog clears it.
    var pinError by remember { mutableStateOf(false) }
    // Autoplay and parental control are the account's too: a change goes to user/settings, in a
    // request that leaving Settings does not cancel.
    val saveToAccount: () -> Unit = { CoroutineScope(Dispatchers.IO).launch { settings.saveToBackend() } }

    Column(modifier = Modifier.fillMaxSize().background(NetflixBackground)) {
        ScreenHeader(title = strings.settingsTitle, onBackClick = onBack)
        Row(modifier = Modifier.fillMaxSize()) {
            AdaptiveLazyColumn(
                modifier = Modifier.width(if (isMobile) 150.dp else 280.dp),
                contentPadding = PaddingValues(12.dp),
            ) {
                // Items are built by index, so settingsSectionItem gets the whole entries list
                // plus the index. Its click only changes selectedSection, which swaps the card on
                // the right.
                items(SettingsSection.entries.size) {
                    settingsSectionItem(this, SettingsSection.entries, selectedSection, { section -> selectedSection = section }, it)
                }
                // Added after all the sections so it sits at the end of the list. It only opens
                // the confirmation dialog.
                item { logoutItem(this, { confirmLogout = true }, strings) }
            }
            // weight(1f) gives this column all the width the side list leaves.
            AdaptiveLazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // A single item holds the whole card, so changing selectedSection replaces the
                // item's content rather than scrolling to it.
                item {
                    when (selectedSection) {
                        SettingsSection.ACCOUNT -> NetflixSettingsCard(strings.settingsAccount, SettingsSection.ACCOUNT.icon) {
                            // username and userId are remembered inside this branch, so they are
                            // read again each time ACCOUNT is chosen. A missing username shows as
                            // an empty string.
                            AccountSectionContent(
                                avatarSize = if (isMobile) 56.dp else 64.dp,
                                isMobile = isMobile,
                                username = remember { AuthRepository(context).getUsername().orEmpty() },
                                userId = remember { TokenManager.getInstance(context).getUserId() },
                            )
                        }
                        SettingsSection.APPEARANCE -> NetflixSettingsCard(strings.settingsTheme, SettingsSection.APPEARANCE.icon) {
                            // The mark comes from comparing currentTheme, so when the theme is
                            // DARK or LIGHT exactly one of the two rows is marked.
                            SettingsChoice(strings.settingsDarkMode, settings.currentTheme == SmartGoTheme.DARK) { settings.setTheme(SmartGoTheme.DARK) }
                            SettingsChoice(strings.settingsLightMode, settings.currentTheme == SmartGoTheme.LIGHT) { settings.setTheme(SmartGoTheme.LIGHT) }
                        }
                        SettingsSection.LANGUAGE -> NetflixSettingsCard(strings.settingsLanguage, SettingsSection.LANGUAGE.icon) {
                            // One radio row per AppLanguage entry, in declaration order, with the
                            // current language marked.
                            AppLanguage.entries.forEach { language ->
                                SettingsChoice(language.displayName, settings.currentLanguage == language) { settings.setLanguage(language) }
                            }
                        }
                        SettingsSection.PLAYBACK -> NetflixSettingsCard(strings.settingsPlayback, SettingsSection.PLAYBACK.icon) {
                            // The manager is written before saveToAccount starts its request,
                            // because saveToBackend sends the manager's value, as the start test's
                            // setup relies on.
                            SettingsSwitch(strings.settingsAutoplay, autoplay) { autoplay = it; settings.autoplayEnabled = it; saveToAccount() }
                            // The subtitles choice stays on the device because no account save is
                            // started here.
                            SettingsSwitch(strings.settingsSubtitlesEnabled, subtitles) { subtitles = it; settings.subtitlesEnabled = it }
                            // Each row gets a property reference, so one composable can read and
                            // write any of the four engine fields.
                            SettingsEngineChoice(strings.settingsPlayerLive, settings::playerLive)
                            SettingsEngineChoice(strings.settingsPlayerMovies, settings::playerMovies)
                            SettingsEngineChoice(strings.settingsPlayerSeries, settings::playerSeries)
                            SettingsEngineChoice(strings.settingsPlayerKids, settings::playerKids)
                        }
                        SettingsSection.PARENTAL -> NetflixSettingsCard(strings.settingsParentalControls, SettingsSection.PARENTAL.icon) {
                            // Turning the controls on needs a PIN (made here if none); turning
                            // them off or changing the PIN needs the current one.
                            SettingsSwitch(strings.settingsParentalControls, parentalEnabled) { on ->
                                when {
                                    // Switching off changes nothing yet: parentalEnabled stays
                                    // true until VERIFY gets the right PIN.
                                    !on -> pinMode = PinDialogMode.VERIFY
                                    // Switching on with no PIN stored opens SET. The switch stays
                                    // off until onPinSet runs.
                                    settings.parentalPin == null -> pinMode = PinDialogMode.SET
                                    else -> { parentalEnabled = true; settings.parentalControlsEnabled = true; saveToAccount() }
                                }
                            }
                            // Shown only while the controls are on. CHANGE first checks the
                            // current PIN and then moves to SET.
                            if (parentalEnabled) NetflixSecondaryButton(strings.settingsChangePin, Icons.Filled.Lock) { pinMode = PinDialogMode.CHANGE }
                        }
                        SettingsSection.NETWORK -> NetflixSettingsCard(strings.settingsGeneral, SettingsSection.NETWORK.icon) {
                            // Clears the app cache and the VPN view model's cache in the same tap.
                            NetflixSecondaryButton(strings.settingsClearCache, Icons.Filled.Delete) {
                                AppCache.clearAll()
                                vpnViewModel.clearCache()
                            }
                        }
                        // VpnStatusItem's result is invoked with this item's scope as its
                        // receiver. The connected flag is worked out here from vpnInfo.state.
                        SettingsSection.VPN -> VpnStatusItem(
                            vpnInfo.state == VpnState.CONNECTED, vpnUiState, scope, vpnViewModel, context, vpnLauncher,
                        ).invoke(this)
                        SettingsSection.ABOUT -> NetflixSettingsCard(strings.settingsAppInfo, SettingsSection.ABOUT.icon) {
                            // A null versionName becomes an empty string, so only the label shows.
                            // remember runs the package lookup once while ABOUT is shown.
                            val version = remember { context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty() }
                            Text("${strings.settingsVersion} $version", color = NetflixTextPrimary)
                        }
                    }
                }
            }
        }
    }

    // Keyed on pinMode, so at most one PIN dialog is open at a time.
    when (pinMode) {
        // Reached either from a first switch-on or after CHANGE accepts the old PIN. Both paths
        // store the PIN, turn the controls on and save to the account.
        PinDialogMode.SET -> PinSetupDialog(
            onPinSet = { pin ->
                settings.parentalPin = pin
                settings.parentalControlsEnabled = true
                parentalEnabled = true
                pinMode = null
                saveToAccount()
            },
            onDismiss = { pinMode = null },
        )
        // CHANGE and VERIFY share one entry dialog. A wrong PIN sets pinError and leaves the
        // dialog open, while the right PIN goes down the branch for the current mode.
        PinDialogMode.CHANGE, PinDialogMode.VERIFY -> PinEntryDialog(
            onPinEntered = { pin ->
                pinError = pin != settings.parentalPin
                if (!pinError) {
                    // Reads pinMode as it stands when the PIN is entered. In CHANGE the controls
                    // stay on and only the setup dialog opens next.
                    if (pinMode == PinDialogMode.CHANGE) {
                        pinMode = PinDialogMode.SET
                    } else {
                        // Turns the controls off only after a PIN match. The manager is written
                        // before the account save starts.
                        settings.parentalControlsEnabled = false
                        parentalEnabled = false
                        pinMode = null
                        saveToAccount()
                    }
                }
            },
            onDismiss = { pinMode = null; pinError = false },
            isError = pinError,
        )
        // null is covered too so the when lists every case; it means no dialog is open.
        null -> Unit
    }

    // Confirming closes the dialog before logout starts, and onLogout runs only as logout's
    // success callback. Cancelling or tapping outside just closes the dialog.
    if (confirmLogout) {
        AlertDialog(
            onDismissRequest = { confirmLogout = false },
            text = { Text(strings.settingsLogoutConfirm) },
            confirmButton = {
                TextButton(onClick = { confirmLogout = false; authViewModel.logout(onSuccess = onLogout) }) { Text(strings.settingsLogout) }
            },
            dismissButton = { TextButton(onClick = { confirmLogout = false }) { Text(strings.cancel) } },
        )
    }
}

/**
 * Both the row and the radio call onClick, so tapping the label works too. The selected mark comes
 * from the caller.
 */
@Composable
private fun SettingsChoice(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
        RadioButton(selected = selected, onClick = onClick)
        Text(label, color = NetflixTextPrimary)
    }
}

/** A section's player engine: VLC or ExoPlayer ("vlc" / "exoplayer"), kept in [pref]. */
@Composable
private fun SettingsEngineChoice(label: String, pref: KMutableProperty0<String>) {
    val strings = LocalStrings.current
    // The remember has no key, so the stored engine is read once per entry into composition. After
    // that, local state drives the marks.
    var engine by remember { mutableStateOf(pref.get()) }
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = NetflixTextPrimary, modifier = Modifier.weight(1f))
        // Pairs a stored value with its shown name. These two are the only values a tap can write,
        // and a stored value that matches neither leaves both radios unmarked.
        listOf("vlc" to strings.playerEngineVlc, "exoplayer" to strings.playerEngineExoPlayer).forEach { (value, name) ->
            val pick = { engine = value; pref.set(value) }
            Row(modifier = Modifier.clickable(onClick = pick), verticalAlignment = Alignment.CenterVertically) {
                RadioButton(selected = engine == value, onClick = pick)
                Text(name, color = NetflixTextPrimary)
            }
        }
    }
}

/**
 * Holds no state: the switch moves only if the caller's onCheckedChange updates the value it
 * passes back as checked.
 */
@Composable
private fun SettingsSwitch(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = NetflixTextPrimary, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}
