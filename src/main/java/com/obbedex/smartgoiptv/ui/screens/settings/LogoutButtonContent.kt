/*
 * Draws the inside of the logout button: an exit icon followed by the localized logout label,
 * centred in a full-width row. It keeps no state, and the caller supplies the clickable container
 * and its colours.
 */
package com.obbedex.smartgoiptv.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.ui.theme.NetflixTextPrimary

@Composable
@Suppress("LongMethod", "MagicNumber")
internal fun logoutButtonContent(strings: AppStrings) {
    // The 16dp padding comes before the 32dp height, so the content area inside the padding is
    // 32dp tall, and the icon and text are centred both ways within it.
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp).height(32.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // A null contentDescription marks the icon as decorative, so the label beside it carries
        // the meaning for accessibility.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ExitToApp,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = NetflixTextPrimary
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = strings.settingsLogout,
            color = NetflixTextPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
