package com.obbedex.smartgoiptv.ui.theme

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.GenericFontFamily
import androidx.tv.material3.Typography

/**
 * Brand Font Families
 *
 * Inter - Used for body text, UI components
 * Fredoka One - Used for headings and CTA text
 * Both currently map to the system sans-serif family.
 */
val interFontFamily: GenericFontFamily = FontFamily.SansSerif
/**
 * Both names point to the same system family, so choosing one over the other changes nothing on
 * screen. Several slots below share one style, such as caption for bodySmall and labelSmall.
 */
val fredokaFontFamily: GenericFontFamily = FontFamily.SansSerif

/**
 * Typography System
 *
 * Maps the app's text styles onto the TV Material typography slots. Built on first use: AppTypography
 * reads the font families above, so building this while AppTypography is still initializing would
 * take its styles as null.
 */
val SmartGoTypography by lazy { Typography(
    // Hero Banner Title (Display Large)
    displayLarge = AppTypography.hero,

    // Page Headlines
    displayMedium = AppTypography.display,
    displaySmall = AppTypography.headline,
    headlineLarge = AppTypography.headline,

    // Section Headings
    headlineMedium = AppTypography.title,
    headlineSmall = AppTypography.subtitle,

    // Card Titles
    titleLarge = AppTypography.title,
    titleMedium = AppTypography.subtitle,
    titleSmall = AppTypography.bodyMedium,

    // Body Text
    bodyLarge = AppTypography.body,
    bodyMedium = AppTypography.bodySmall,
    bodySmall = AppTypography.caption,

    // Button Labels
    labelLarge = AppTypography.buttonLarge,
    labelMedium = AppTypography.buttonMedium,
    labelSmall = AppTypography.caption
) }
