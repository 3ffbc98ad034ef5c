/*
 * Defines the settings sections, each pairing a title key string with a filled Material icon.
 * Kotlin returns the entries in declaration order, so ACCOUNT comes first and ABOUT last.
 */
package com.obbedex.smartgoiptv.ui.screens.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * titleKey holds a short key such as "parentalControls" rather than display text.
 */
enum class SettingsSection(val titleKey: String, val icon: ImageVector) {
    ACCOUNT("account", Icons.Filled.Person),
    APPEARANCE("appearance", Icons.Filled.Palette),
    LANGUAGE("language", Icons.Filled.Language),
    PLAYBACK("playback", Icons.Filled.PlayArrow),
    PARENTAL("parentalControls", Icons.Filled.Shield),
    /**
     * The key is "general", so it does not follow the constant's name the way most entries do.
     */
    NETWORK("general", Icons.Filled.Wifi),
    VPN("vpn", Icons.Filled.Key),
    ABOUT("about", Icons.Filled.Info),
}
