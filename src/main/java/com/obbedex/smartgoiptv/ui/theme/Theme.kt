package com.obbedex.smartgoiptv.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.tv.material3.MaterialTheme

/**
 * App Theme Configuration
 *
 * Provides theme-aware color schemes and theme switching capability.
 * Supports Dark, Light, and Kids themes.
 */

// Theme color schemes
val DarkColorScheme = SmartGoColorScheme(
    backgroundPrimary = DarkColors.backgroundPrimary,
    backgroundSurface = DarkColors.backgroundSurface,
    backgroundElevated = DarkColors.backgroundElevated,
    brandPrimary = DarkColors.brandRed,
    brandPrimaryDark = DarkColors.brandRedDark,
    textPrimary = DarkColors.textPrimary,
    textSecondary = DarkColors.textSecondary,
    textMuted = DarkColors.textMuted,
    border = DarkColors.border,
    overlay = DarkColors.overlay
)

val LightColorScheme = SmartGoColorScheme(
    backgroundPrimary = LightColors.backgroundPrimary,
    backgroundSurface = LightColors.backgroundSurface,
    backgroundElevated = LightColors.backgroundElevated,
    brandPrimary = LightColors.brandRed,
    brandPrimaryDark = LightColors.brandRedDark,
    textPrimary = LightColors.textPrimary,
    textSecondary = LightColors.textSecondary,
    textMuted = LightColors.textMuted,
    border = LightColors.border,
    overlay = LightColors.overlay
)

/**
 * Slots are roles, not hues: code reading brandPrimary gets the blue accent here, with
 * brandPrimaryDark as its darker pair.
 */
val KidsColorScheme = SmartGoColorScheme(
    backgroundPrimary = KidsColors.background,
    backgroundSurface = Color(0xFF16162A),
    backgroundElevated = Color(0xFF252545),
    brandPrimary = KidsColors.blue, // Use blue as accent in Kids theme
    brandPrimaryDark = Color(0xFF3A7BC8),
    textPrimary = KidsColors.textPrimary,
    textSecondary = KidsColors.textSecondary,
    textMuted = Color(0xFF808090),
    border = Color(0x33FFFFFF),
    overlay = Color(0x80000020)
)

// CompositionLocal for theme colors
val LocalSmartGoColors = staticCompositionLocalOf { DarkColorScheme }

// CompositionLocal for current theme
val LocalSmartGoTheme = staticCompositionLocalOf { SmartGoTheme.DARK }

/**
 * App Theme Wrapper
 *
 * Provides theme-aware colors to all child composables via CompositionLocal.
 * Supports switching between Dark, Light, and Kids themes.
 *
 * @param theme The current theme to apply
 * @param content The content to wrap with theme
 */
@Composable
fun SmartGoIPTVTheme(
    theme: SmartGoTheme = SmartGoTheme.DARK,
    content: @Composable () -> Unit
) {
    // No else branch, so a new SmartGoTheme entry will not compile until it is mapped to a scheme
    // here.
    val colorScheme = when (theme) {
        SmartGoTheme.DARK -> DarkColorScheme
        SmartGoTheme.LIGHT -> LightColorScheme
        SmartGoTheme.KIDS -> KidsColorScheme
    }

    // Static locals recompose the whole subtree when the value changes. Readers outside this
    // provider fall back to the Dark scheme and theme.
    CompositionLocalProvider(
        LocalSmartGoColors provides colorScheme,
        LocalSmartGoTheme provides theme
    ) {
        // No colorScheme is passed, so stock TV Material components keep their own colors whatever
        // theme is chosen.
        MaterialTheme(
            typography = SmartGoTypography,
            content = content
        )
    }
}

/**
 * Theme-aware extension properties for easier color access
 */
val SmartGoColorScheme.isLight: Boolean
    get() = this == LightColorScheme

/**
 * Compares against the schemes above; a scheme built elsewhere may match none of these flags.
 */
val SmartGoColorScheme.isDark: Boolean
    get() = this == DarkColorScheme

val SmartGoColorScheme.isKids: Boolean
    get() = this == KidsColorScheme
