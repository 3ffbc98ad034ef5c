/*
 * Picks a text style per role at composition time. Each function asks DeviceConfig.isMobile() on
 * every call. When that is true, it builds a new TextStyle in the Inter family with a fixed sp
 * size and line height; otherwise it returns the matching AppTypography style unchanged. The
 * object keeps no state, so the result follows whatever DeviceConfig reports at that moment. Every
 * function is @Composable and can only be called from composition. The mobile sizes step down from
 * 28 sp to 10 sp, each with a line height 4 to 6 sp larger.
 */
package com.obbedex.smartgoiptv.ui.components.adaptive

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.interFontFamily

/**
 * Adaptive typography that uses smaller text styles on mobile devices
 * and the app's default typography everywhere else.
 */
object AdaptiveTypography {
    
    // Hero/Display Styles - Large headings
    @Composable
    fun hero(): TextStyle =
        if (DeviceConfig.isMobile()) {
            // Only fontFamily, fontWeight, fontSize and lineHeight are set here; other attributes
            // such as letterSpacing or color stay at TextStyle's unspecified defaults rather than
            // coming from AppTypography.hero.
            TextStyle(
                fontFamily = interFontFamily,
                fontWeight = FontWeight.Black,
                fontSize = 28.sp,
                lineHeight = 34.sp
            )
        } else {
            // Non-mobile devices get the shared theme style as it is, so edits to AppTypography
            // reach them directly but never reach the mobile branch above.
            AppTypography.hero
        }
    
    @Composable
    fun display(): TextStyle =
        if (DeviceConfig.isMobile()) {
            TextStyle(
                fontFamily = interFontFamily,
                fontWeight = FontWeight.Bold,
                fontSize = 22.sp,
                lineHeight = 28.sp
            )
        } else {
            AppTypography.display
        }
    
    @Composable
    fun headline(): TextStyle =
        if (DeviceConfig.isMobile()) {
            TextStyle(
                fontFamily = interFontFamily,
                fontWeight = FontWeight.SemiBold,
                fontSize = 18.sp,
                lineHeight = 24.sp
            )
        } else {
            AppTypography.headline
        }
    
    @Composable
    fun title(): TextStyle =
        if (DeviceConfig.isMobile()) {
            TextStyle(
                fontFamily = interFontFamily,
                fontWeight = FontWeight.SemiBold,
                fontSize = 16.sp,
                lineHeight = 22.sp
            )
        } else {
            AppTypography.title
        }
    
    @Composable
    fun subtitle(): TextStyle =
        if (DeviceConfig.isMobile()) {
            // Same weight, size and line height as the mobile bodyMedium, so on mobile these two
            // roles render alike.
            TextStyle(
                fontFamily = interFontFamily,
                fontWeight = FontWeight.Medium,
                fontSize = 14.sp,
                lineHeight = 20.sp
            )
        } else {
            AppTypography.subtitle
        }
    
    // Body Text Styles
    @Composable
    fun bodyMedium(): TextStyle =
        if (DeviceConfig.isMobile()) {
            TextStyle(
                fontFamily = interFontFamily,
                fontWeight = FontWeight.Medium,
                fontSize = 14.sp,
                lineHeight = 20.sp
            )
        } else {
            AppTypography.bodyMedium
        }
    
    @Composable
    fun body(): TextStyle =
        if (DeviceConfig.isMobile()) {
            // Differs from the mobile bodyMedium only in weight, Normal instead of Medium, at 14
            // sp with 20 sp lines.
            TextStyle(
                fontFamily = interFontFamily,
                fontWeight = FontWeight.Normal,
                fontSize = 14.sp,
                lineHeight = 20.sp
            )
        } else {
            AppTypography.body
        }
    
    @Composable
    fun bodySmall(): TextStyle =
        if (DeviceConfig.isMobile()) {
            TextStyle(
                fontFamily = interFontFamily,
                fontWeight = FontWeight.Normal,
                fontSize = 12.sp,
                lineHeight = 16.sp
            )
        } else {
            AppTypography.bodySmall
        }
    
    // Utility Styles
    @Composable
    fun caption(): TextStyle =
        if (DeviceConfig.isMobile()) {
            // Smallest mobile size: 10 sp text with a 14 sp line height.
            TextStyle(
                fontFamily = interFontFamily,
                fontWeight = FontWeight.Normal,
                fontSize = 10.sp,
                lineHeight = 14.sp
            )
        } else {
            AppTypography.caption
        }
    
    // Button Styles
    @Composable
    fun buttonLarge(): TextStyle =
        if (DeviceConfig.isMobile()) {
            // Shares the 14 sp size and 20 sp line height of mobile body text but takes the
            // SemiBold weight used by the mobile title.
            TextStyle(
                fontFamily = interFontFamily,
                fontWeight = FontWeight.SemiBold,
                fontSize = 14.sp,
                lineHeight = 20.sp
            )
        } else {
            AppTypography.buttonLarge
        }
    
    @Composable
    fun buttonMedium(): TextStyle =
        if (DeviceConfig.isMobile()) {
            // Matches the mobile bodySmall in size and line height, 12 sp over 16 sp, but is one
            // weight step heavier.
            TextStyle(
                fontFamily = interFontFamily,
                fontWeight = FontWeight.Medium,
                fontSize = 12.sp,
                lineHeight = 16.sp
            )
        } else {
            AppTypography.buttonMedium
        }
}
