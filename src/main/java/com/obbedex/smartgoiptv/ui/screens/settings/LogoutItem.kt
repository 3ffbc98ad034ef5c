package com.obbedex.smartgoiptv.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveCard
import com.obbedex.smartgoiptv.ui.theme.NetflixBorder
import com.obbedex.smartgoiptv.ui.theme.NetflixRed

/**
 * Logout button item with separator line.
 * Displayed at the bottom of settings sections list.
 */
@Composable
@Suppress("LongMethod", "MagicNumber")
internal fun logoutItem(parentScope: LazyItemScope, onLogout: () -> Unit, strings: AppStrings) {
    // The separator block is 16dp + 1dp + 16dp = 33dp tall before the button.
    Spacer(modifier = Modifier.height(16.dp))
    Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(color = NetflixBorder))
    Spacer(modifier = Modifier.height(16.dp))
    // focusScale of 1f keeps the button the same size on focus, so focus shows only as the red
    // dimming to 80% alpha.
    AdaptiveCard(
        onClick = onLogout,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(50.dp),
        containerColor = NetflixRed,
        focusedContainerColor = NetflixRed.copy(alpha = 0.8f),
        focusScale = 1f
    ) {
        logoutButtonContent(strings)
    }
}
