package com.obbedex.smartgoiptv.ui.theme

import androidx.compose.ui.graphics.Color

/** Extended color scheme for SmartGo IPTV. */
data class SmartGoColorScheme(
    // Background colors
    val backgroundPrimary: Color,
    val backgroundSurface: Color,
    val backgroundElevated: Color,

    // Brand colors
    val brandPrimary: Color,
    val brandPrimaryDark: Color,

    // Text colors
    val textPrimary: Color,
    val textSecondary: Color,
    val textMuted: Color,

    // Border
    val border: Color,

    // Overlay
    val overlay: Color,

    // Kids mode specific colors
    val kidsBlue: Color = KidsColors.blue,
    val kidsPurple: Color = KidsColors.purple,
    val kidsPink: Color = KidsColors.pink,
    val kidsGreen: Color = KidsColors.green,
    val kidsYellow: Color = KidsColors.yellow,
    val kidsOrange: Color = KidsColors.orange
)
