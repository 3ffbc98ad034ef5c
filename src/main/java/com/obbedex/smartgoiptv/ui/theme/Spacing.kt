package com.obbedex.smartgoiptv.ui.theme

import androidx.compose.ui.unit.dp

/** Spacing scale: 4dp base unit */
object Spacing {
    /**
     * Every step is a multiple of 4dp, e.g. large is 6 x 4dp.
     */
    val xxSmall = 4.dp
    val xSmall = 8.dp
    val small = 12.dp
    val medium = 16.dp
    val mediumLarge = 20.dp
    val large = 24.dp
    val xLarge = 32.dp
    val xxLarge = 40.dp
    val xxxLarge = 48.dp
    val huge = 64.dp
}
