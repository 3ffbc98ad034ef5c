/*
 * Shows a full-screen, centered notice that there is no internet connection, with a retry button
 * that hands control back to the caller. Colors come from SmartGoThemeColors and texts from
 * LocalStrings, so the screen follows the active theme and language. The composable keeps no state
 * of its own, and onRetry alone decides what a retry does.
 */
package com.obbedex.smartgoiptv.ui.screens.error

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

import com.obbedex.smartgoiptv.i18n.LocalStrings
import com.obbedex.smartgoiptv.ui.components.PrimaryButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

@Composable
fun ErrorNoNetworkScreen(onRetry: () -> Unit) {
    val colors = SmartGoThemeColors.colors
    val strings = LocalStrings.current

    // The Box fills the screen and paints the background, so the Column is centered both ways.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.backgroundPrimary),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // The emoji is not localized, and its size overrides the display style's font size
            // with 64 sp.
            AdaptiveText(
                text = "📶",
                style = AppTypography.display.copy(fontSize = 64.sp),
            )
            Spacer(Modifier.height(Spacing.large))
            AdaptiveText(
                text = strings.noInternetTitle,
                style = AppTypography.headline,
                color = colors.textPrimary,
            )
            Spacer(Modifier.height(Spacing.small))
            AdaptiveText(
                text = strings.noInternetMessage,
                style = AppTypography.body,
                color = colors.textSecondary,
            )
            // This gap before the button is larger than the small one between title and message.
            Spacer(Modifier.height(Spacing.xLarge))
            PrimaryButton(
                text = strings.retry,
                onClick = onRetry,
            )
        }
    }
}
