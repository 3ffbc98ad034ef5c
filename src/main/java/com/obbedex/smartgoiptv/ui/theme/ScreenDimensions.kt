package com.obbedex.smartgoiptv.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object ScreenDimensions {
    // Screen Dimensions (1920x1080 baseline)
    val width: Dp = 1920.dp
    val height: Dp = 1080.dp
    
    // Safe Area / Layout Margins
    val safeMarginHorizontal: Dp = 48.dp // horizontal safe margin
    /**
     * Both margins are 2.5% of the 1920x1080 baseline: 48/1920 and 27/1080.
     */
    val safeMarginVertical: Dp = 27.dp // vertical safe margin
}
