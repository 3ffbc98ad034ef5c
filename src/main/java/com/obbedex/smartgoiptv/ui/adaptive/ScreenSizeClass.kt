/*
 * Three screen size classes, with ordinals COMPACT 0, MEDIUM 1, EXPANDED 2.
 */
package com.obbedex.smartgoiptv.ui.adaptive

enum class ScreenSizeClass {
    COMPACT,
    MEDIUM,
    EXPANDED
}
