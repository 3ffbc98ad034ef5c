package com.obbedex.smartgoiptv.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The overlay alpha 0x80 gives 50% white, the inverse of the dark theme's 50% black. Brand colors
 * must match DarkColors.
 */
object LightColors {
    // Background (light theme)
    val backgroundPrimary = Color(0xFFFFFFFF)
    val backgroundSurface = Color(0xFFF5F5F5)
    val backgroundElevated = Color(0xFFE8E8E8)

    // Brand Colors (same in both themes)
    val brandRed = Color(0xFFE50914)
    val brandRedDark = Color(0xFFB8070F)

    // Text (light theme)
    val textPrimary = Color(0xFF1A1A1A)
    val textSecondary = Color(0xFF4A4A4A)
    val textMuted = Color(0xFF6B6B6B)

    // Border
    val border = Color(0x33000000) // rgba 0,0,0,0.2

    // Overlay
    val overlay = Color(0x80FFFFFF)
}
