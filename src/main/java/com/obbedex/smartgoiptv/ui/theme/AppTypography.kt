/*
 * Holds the app's fixed text scale as read-only TextStyle values in a singleton object, for
 * Compose text to reference directly. Every style uses interFontFamily and sets its font size,
 * weight and line height explicitly, so none of them relies on a surrounding theme for those
 * values. Sizes climb from the 12sp caption to the 48sp hero. Line height is always larger than
 * font size, for example a 12sp caption on 16sp lines and a 48sp hero on 56sp lines.
 */
package com.obbedex.smartgoiptv.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * subHeadline is the same TextStyle instance as subtitle, not a copy, so any change to subtitle
 * also changes subHeadline. Several styles differ only by weight: body, bodyMedium and buttonLarge
 * all use 16sp on 24sp lines, while bodySmall and buttonMedium both use 14sp on 20sp lines.
 */
object AppTypography {
    // Caption - 12sp Regular
    val caption: TextStyle = TextStyle(
        fontFamily = interFontFamily,
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 16.sp
    )

    // Body Small - 14sp Regular
    val bodySmall: TextStyle = TextStyle(
        fontFamily = interFontFamily,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 20.sp
    )

    // Body - 16sp Regular
    val body: TextStyle = TextStyle(
        fontFamily = interFontFamily,
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 24.sp
    )

    // Body Medium - 16sp Medium
    val bodyMedium: TextStyle = TextStyle(
        fontFamily = interFontFamily,
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 24.sp
    )

    // Subtitle - 18sp Medium
    val subtitle: TextStyle = TextStyle(
        fontFamily = interFontFamily,
        fontSize = 18.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 26.sp
    )

    // SubHeadline - 18sp Medium (same style as Subtitle)
    val subHeadline: TextStyle = subtitle

    // Title - 20sp SemiBold
    val title: TextStyle = TextStyle(
        fontFamily = interFontFamily,
        fontSize = 20.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 28.sp
    )

    // Headline - 24sp SemiBold
    val headline: TextStyle = TextStyle(
        fontFamily = interFontFamily,
        fontSize = 24.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 32.sp
    )

    // Display - 30sp Bold
    val display: TextStyle = TextStyle(
        fontFamily = interFontFamily,
        fontSize = 30.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 40.sp
    )

    // Hero - 48sp Black
    val hero: TextStyle = TextStyle(
        fontFamily = interFontFamily,
        fontSize = 48.sp,
        fontWeight = FontWeight.Black,
        lineHeight = 56.sp
    )

    // Button Large - 16sp SemiBold
    val buttonLarge: TextStyle = TextStyle(
        fontFamily = interFontFamily,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 24.sp
    )

    // Button Medium - 14sp Medium
    val buttonMedium: TextStyle = TextStyle(
        fontFamily = interFontFamily,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 20.sp
    )
}
