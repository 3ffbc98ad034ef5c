/*
 * Defines a four-step text scale for the kids theme, each style using fredokaFontFamily with an
 * explicit size, weight and line height.
 */
package com.obbedex.smartgoiptv.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Kids Theme typography scale.
 *
 * Font family: Fredoka
 */
object KidsTypography {
    /**
     * Each kids style is larger than the AppTypography style of the same name: caption 14sp vs
     * 12sp, body 18sp vs 16sp, title 24sp vs 20sp, headline 32sp vs 24sp.
     */
    val caption: TextStyle = TextStyle(
        fontFamily = fredokaFontFamily,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 18.sp
    )

    val body: TextStyle = TextStyle(
        fontFamily = fredokaFontFamily,
        fontSize = 18.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 26.sp
    )

    val title: TextStyle = TextStyle(
        fontFamily = fredokaFontFamily,
        fontSize = 24.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 32.sp
    )

    val headline: TextStyle = TextStyle(
        fontFamily = fredokaFontFamily,
        fontSize = 32.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 40.sp
    )
}
