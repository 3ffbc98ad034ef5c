package com.obbedex.smartgoiptv.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Colors are ARGB hex. Border alpha 0x33 is 51/255, or 0.2. Overlay alpha 0x80 is 128/255, about
 * 50% black.
 */
object DarkColors {
    // Background
    val backgroundPrimary = Color(0xFF121212)
    val backgroundSurface = Color(0xFF0A0A0A)
    val backgroundElevated = Color(0xFF252525)
    
    // Brand Colors (same in both themes)
    val brandRed = Color(0xFFE50914)
    /**
     * The brand values must stay equal to the ones in LightColors.
     */
    val brandRedDark = Color(0xFFB8070F)

    // Text (dark theme)
    val textPrimary = Color(0xFFF2F2F2)
    val textSecondary = Color(0xFF808080)
    val textMuted = Color(0xFF9A9A9A)

    // Border
    val border = Color(0x33FFFFFF) // rgba 255,255,255,0.2

    // Overlay
    val overlay = Color(0x80000000)
}
