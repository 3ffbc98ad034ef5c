package com.obbedex.smartgoiptv.ui.theme

/** Theme type enum. */
enum class SmartGoTheme {
    /**
     * KIDS is the only value that isKidsMode checks for.
     */
    DARK, LIGHT, KIDS
}
