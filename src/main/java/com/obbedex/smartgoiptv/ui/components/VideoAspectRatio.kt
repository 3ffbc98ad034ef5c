/*
 * Pairs each aspect ratio choice with an integer mode and a display label.
 */
package com.obbedex.smartgoiptv.ui.components

enum class VideoAspectRatio(val mode: Int, val label: String) {
    FIT(0, "Fit"),
    FILL(3, "Fill"),
    ZOOM(4, "Zoom"),
    FIXED_WIDTH(1, "16:9"),
    FIXED_HEIGHT(2, "4:3")
}
