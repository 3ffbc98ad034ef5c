/*
 * Shared building blocks of the settings screen: the section title lookup, entries of the side
 * list, group cards and the two button styles. They all use the card colour below and the theme
 * accent. The title lookup maps each known titleKey to its string, and any other key, including
 * the about section, falls to the About label.
 */
package com.obbedex.smartgoiptv.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.i18n.LocalStrings
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveCardNonClickable
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.theme.NetflixRed
import com.obbedex.smartgoiptv.ui.theme.NetflixTextPrimary

/**
 * Background of the cards and of unselected side-list entries.
 */
private val NetflixCard = Color(0xFF1F1F1F)

/** The text of a section's titleKey. */
internal fun SettingsSection.title(strings: AppStrings): String = when (titleKey) {
    "account" -> strings.settingsAccount
    "appearance" -> strings.settingsAppearance
    "language" -> strings.settingsLanguage
    "playback" -> strings.settingsPlayback
    "parentalControls" -> strings.settingsParentalControls
    "general" -> strings.settingsGeneral
    "vpn" -> strings.settingsVpn
    else -> strings.settingsAbout
}

/** One entry of the side list of sections. */
@Composable
internal fun SettingsNavItem(item: SettingsSection, isSelected: Boolean, onClick: () -> Unit) {
    // A selected entry is filled with the accent; a focused one uses the accent at 80 % alpha, so
    // focus still shows on the selected entry.
    AdaptiveSurface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
        shape = RoundedCornerShape(8.dp),
        containerColor = if (isSelected) NetflixRed else NetflixCard,
        focusedContainerColor = NetflixRed.copy(alpha = 0.8f),
        focusScale = 1f,
        contentColor = NetflixTextPrimary,
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The icon is decorative, since the title beside it gives the label.
            Icon(item.icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = NetflixTextPrimary)
            Spacer(Modifier.width(12.dp))
            // The title is looked up in the current strings each time it draws, so a language
            // change is shown at once.
            Text(item.title(LocalStrings.current), color = NetflixTextPrimary, fontSize = 15.sp)
        }
    }
}

/** A titled card holding one group of settings. */
@Composable
internal fun NetflixSettingsCard(title: String, icon: ImageVector, content: @Composable () -> Unit) {
    // Not clickable, so focus and clicks go to the controls inside.
    AdaptiveCardNonClickable(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), containerColor = NetflixCard) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = NetflixRed)
                Spacer(Modifier.width(8.dp))
                Text(title, color = NetflixTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            }
            // The content is emitted straight into this Column, so the 8 dp spacing also falls
            // between each of its top-level children.
            content()
        }
    }
}

@Composable
internal fun NetflixPrimaryButton(text: String, icon: ImageVector, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    // Only the container colour is set, so a disabled button keeps the default disabled colours;
    // the text colour is fixed.
    Button(onClick = onClick, modifier = modifier, enabled = enabled, colors = ButtonDefaults.buttonColors(containerColor = NetflixRed)) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        Text(text, color = NetflixTextPrimary)
    }
}

@Composable
internal fun NetflixSecondaryButton(text: String, icon: ImageVector, onClick: () -> Unit) {
    // There is no modifier parameter, so the button is only as wide as its icon and text.
    OutlinedButton(onClick = onClick) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = NetflixTextPrimary)
        Spacer(Modifier.width(8.dp))
        Text(text, color = NetflixTextPrimary)
    }
}
