package com.obbedex.smartgoiptv.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Kids Theme color palette.
 */
object KidsColors {
    /**
     * The accent colors are fully opaque, with alpha 0xFF.
     */
    val blue = Color(0xFF4A90E2)
    val cyan = Color(0xFF00BCD4)
    val purple = Color(0xFF7B68EE)
    val pink = Color(0xFFFF6B9D)
    val green = Color(0xFF50C878)
    val yellow = Color(0xFFFFD93D)
    val orange = Color(0xFFFF8C42)

    /**
     * This is a dark background, and textPrimary equals the DarkColors value.
     */
    val background = Color(0xFF1A1A2E)
    val textPrimary = Color(0xFFF2F2F2)
    val textSecondary = Color(0xFFB0B0B0)
    val textMuted = Color(0xFF808090)

    // Card fill and outline of the profile wizard, the kids scheme's elevated background and border.
    val card = Color(0xFF252545)
    val cardBorder = Color(0x33FFFFFF)
    // Translucent white behind unselected chips; zoneCyan is a deep cyan readable on a cyan chip.
    val glass = Color(0x1AFFFFFF)
    val zoneCyan = Color(0xFF004D57)
}
