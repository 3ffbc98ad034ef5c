package com.obbedex.smartgoiptv.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object ComponentSize {
    // Button Heights
    val buttonHeight: Dp = 48.dp // large button height
    
    // Button Padding
    val buttonPaddingHorizontal: Dp = 24.dp
    
    // Icon Button
    val iconButtonSize: Dp = 48.dp // circular action buttons
    
    // Input Heights
    val inputHeight: Dp = 56.dp // input field height
    
    // Card Sizes
    val posterCardWidth: Dp = 150.dp
    /**
     * 150 x 225 gives a 2:3 portrait poster ratio.
     */
    val posterCardHeight: Dp = 225.dp
    val landscapeCardWidth: Dp = 280.dp
    /**
     * 280 x 157 is about 16:9, since 280 * 9 / 16 = 157.5.
     */
    val landscapeCardHeight: Dp = 157.dp
    val channelCardHeight: Dp = 80.dp
    val categoryCardWidth: Dp = 200.dp
    val categoryCardHeight: Dp = 120.dp
    /**
     * The hero height is 400dp of the 1080dp baseline screen height.
     */
    val heroHeight: Dp = 400.dp // hero section default height
    
    // Header Height
    val headerHeight: Dp = 64.dp // top bar height
    
    // Sidebar Width
    val sidebarWidth: Dp = 280.dp // sidebar navigation width
}
