package com.obbedex.smartgoiptv.ui.theme

/**
 * Scale factors for focus. A 150dp poster at medium grows to 157.5dp.
 */
object FocusScale {
    // Focus Scale (scale applied when item is focused)
    val small: Float = 1.02f
    val medium: Float = 1.05f
    val large: Float = 1.08f
    val xLarge: Float = 1.10f
}
