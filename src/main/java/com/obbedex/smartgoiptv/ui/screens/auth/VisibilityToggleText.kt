/*
 * Shows the Show or Hide label of a password visibility toggle in the brand colour and caption
 * style.
 */
package com.obbedex.smartgoiptv.ui.screens.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoColorScheme

/**
 * Libellé Show / Hide de la visibilité du mot de passe.
 */
internal class VisibilityToggleText(
    private val isPasswordVisible: Boolean,
    private val colors: SmartGoColorScheme,
) {
    @Composable
    operator fun invoke() {
        // The label is the opposite of the current state: "Hide" when isPasswordVisible is true,
        // "Show" otherwise.
        Text(
            text = if (isPasswordVisible) "Hide" else "Show",
            color = colors.brandPrimary,
            style = AppTypography.caption,
        )
    }
}
