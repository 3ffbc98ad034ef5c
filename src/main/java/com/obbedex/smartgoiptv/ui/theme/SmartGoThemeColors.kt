package com.obbedex.smartgoiptv.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/**
 * Access to current theme colors from within composables.
 */
object SmartGoThemeColors {
    /** Get the current extended color scheme. */
    val colors: SmartGoColorScheme
        /**
         * Marked read-only because the getter only reads a CompositionLocal and writes nothing to
         * the composition.
         */
        @Composable
        @ReadOnlyComposable
        get() = LocalSmartGoColors.current

    /** Get the current theme type. */
    val currentTheme: SmartGoTheme
        @Composable
        @ReadOnlyComposable
        get() = LocalSmartGoTheme.current

    /** Check if current theme is a kids theme variant. */
    val isKidsMode: Boolean
        /**
         * Only KIDS counts as kids mode, so DARK and LIGHT both read as false.
         */
        @Composable
        @ReadOnlyComposable
        get() = LocalSmartGoTheme.current == SmartGoTheme.KIDS
}
