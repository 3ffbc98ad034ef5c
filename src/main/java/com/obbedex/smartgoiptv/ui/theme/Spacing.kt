package com.obbedex.smartgoiptv.ui.theme

import androidx.compose.ui.unit.dp

/** Spacing scale: 4dp base unit */
object Spacing {
    /**
     * Every step is a multiple of 4dp, e.g. Large is 6 x 4dp.
     */
    val XXSmall = 4.dp
    val XSmall = 8.dp
    val Small = 12.dp
    val Medium = 16.dp
    val MediumLarge = 20.dp
    val Large = 24.dp
    val XLarge = 32.dp
    val XXLarge = 40.dp
    val XXXLarge = 48.dp
    val Huge = 64.dp
}
