package com.obbedex.smartgoiptv.ui.adaptive

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Fixed layout values for code that measures its own width (e.g. inside BoxWithConstraints)
 * rather than reading the device configuration.
 */
object AdaptiveValues {
    /** Widest width still laid out as compact; DeviceDetector's COMPACT class ends below 600dp. */
    val CompactWidth: Dp = 600.dp

    /** Horizontal screen padding, the MEDIUM step of AdaptiveSpacing.screenPadding(). */
    val ScreenPadding: Dp = 24.dp
}
