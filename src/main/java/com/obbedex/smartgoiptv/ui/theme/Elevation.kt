package com.obbedex.smartgoiptv.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Larger values sit higher: card 8 < modal 16 < overlay 24.
 */
object Elevation {
    // Elevation
    val card: Dp = 8.dp // card elevation
    val modal: Dp = 16.dp // modal elevation
    val overlay: Dp = 24.dp // overlay elevation
}
