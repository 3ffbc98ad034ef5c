/*
 * Fixed corner radii in dp for rounded shapes, from 4dp small to a pill-shaped round.
 */
package com.obbedex.smartgoiptv.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object CornerRadius {
    // Corner Radius
    val small: Dp = 4.dp
    val medium: Dp = 8.dp
    val large: Dp = 12.dp
    val xLarge: Dp = 16.dp
    val round: Dp = 9999.dp // pill shape
}
