/*
 * Renders a centered, full-screen expired-subscription notice with an icon, a localized title and
 * message, then two buttons, all styled from theme colors, typography and spacing. The screen
 * holds no state of its own, and its one outward effect is the caller's callback, attached to the
 * secondary button.
 */
package com.obbedex.smartgoiptv.ui.screens.error

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.i18n.LocalStrings
import com.obbedex.smartgoiptv.ui.components.PrimaryButton
import com.obbedex.smartgoiptv.ui.components.SecondaryButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

/**
 * Full-screen notice shown when the subscription has expired; leaving the screen is left to the
 * caller through onLoginAgain.
 */
@Composable
fun ErrorSubscriptionExpiredScreen(onLoginAgain: () -> Unit) {
    val colors = SmartGoThemeColors.colors
    // Strings come from the LocalStrings composition local, so their language follows whichever
    // provider wraps this screen.
    val strings = LocalStrings.current
    // The Box fills the screen with the primary background and centers the column, keeping the
    // content in the middle at any screen size.
    Box(modifier = Modifier.fillMaxSize().background(colors.backgroundPrimary), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
            // The display style is copied with a fixed 64 sp size, so the icon stays large
            // whatever size the theme gives display text.
            AdaptiveText(text = "⏰", style = AppTypography.display.copy(fontSize = 64.sp))
            Spacer(modifier = Modifier.height(Spacing.large))
            AdaptiveText(text = strings.subscriptionExpiredTitle, style = AppTypography.headline, color = colors.textPrimary)
            Spacer(modifier = Modifier.height(Spacing.small))
            AdaptiveText(text = strings.subscriptionExpiredMessage, style = AppTypography.body, color = colors.textSecondary)
            Spacer(modifier = Modifier.height(Spacing.xLarge))
            PrimaryButton(text = strings.subscriptionRenew, onClick = {})
            Spacer(modifier = Modifier.height(Spacing.medium))
            // The go-back button is the path that reaches the caller, so this screen never
            // navigates by itself.
            SecondaryButton(text = strings.subscriptionGoBack, onClick = onLoginAgain)
        }
    }
}
