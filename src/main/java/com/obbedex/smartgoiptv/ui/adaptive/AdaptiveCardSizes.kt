/*
 * Maps the current screen size class to fixed dp dimensions for each kind of card and for the hero
 * banner. Every getter is @Composable and reads DeviceConfig.screenSizeClass when called, so it
 * must run inside composition. No size is stored; each call just picks one of three constants.
 * Every when lists COMPACT, MEDIUM and EXPANDED with no else branch, so a new ScreenSizeClass
 * value needs a branch in each getter.
 */
package com.obbedex.smartgoiptv.ui.adaptive

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Provides responsive card sizes that scale with the screen size class.
 */
object AdaptiveCardSizes {

    // Movie/Series Poster Cards (vertical)
    @Composable
    fun posterCardWidth(): Dp = when (DeviceConfig.screenSizeClass) {
        ScreenSizeClass.COMPACT -> 140.dp
        ScreenSizeClass.MEDIUM -> 150.dp
        ScreenSizeClass.EXPANDED -> 180.dp
    }

    @Composable
    fun posterCardHeight(): Dp = when (DeviceConfig.screenSizeClass) {
        // Paired with the widths above, posters keep a 2:3 ratio in every class: 140x210, 150x225,
        // 180x270.
        ScreenSizeClass.COMPACT -> 210.dp
        ScreenSizeClass.MEDIUM -> 225.dp
        ScreenSizeClass.EXPANDED -> 270.dp
    }

    // Landscape Cards
    @Composable
    fun landscapeCardWidth(): Dp = when (DeviceConfig.screenSizeClass) {
        ScreenSizeClass.COMPACT -> 200.dp
        ScreenSizeClass.MEDIUM -> 280.dp
        ScreenSizeClass.EXPANDED -> 320.dp
    }

    @Composable
    fun landscapeCardHeight(): Dp = when (DeviceConfig.screenSizeClass) {
        // Heights approximate 16:9: width 200 gives 112.5, stored as 112; 280 gives 157.5, stored
        // as 158; 320 gives exactly 180.
        ScreenSizeClass.COMPACT -> 112.dp
        ScreenSizeClass.MEDIUM -> 158.dp
        ScreenSizeClass.EXPANDED -> 180.dp
    }

    // Category Cards
    @Composable
    fun categoryCardWidth(): Dp = when (DeviceConfig.screenSizeClass) {
        ScreenSizeClass.COMPACT -> 140.dp
        ScreenSizeClass.MEDIUM -> 180.dp
        ScreenSizeClass.EXPANDED -> 200.dp
    }

    @Composable
    fun categoryCardHeight(): Dp = when (DeviceConfig.screenSizeClass) {
        ScreenSizeClass.COMPACT -> 90.dp
        ScreenSizeClass.MEDIUM -> 110.dp
        ScreenSizeClass.EXPANDED -> 120.dp
    }

    // Live Channel Cards
    @Composable
    fun channelCardHeight(): Dp = when (DeviceConfig.screenSizeClass) {
        ScreenSizeClass.COMPACT -> 64.dp
        ScreenSizeClass.MEDIUM -> 72.dp
        ScreenSizeClass.EXPANDED -> 80.dp
    }

    // Hero Banner
    @Composable
    fun heroHeight(): Dp = when (DeviceConfig.screenSizeClass) {
        // Each step grows by 1.5 times: 200, then 300, then 450.
        ScreenSizeClass.COMPACT -> 200.dp
        ScreenSizeClass.MEDIUM -> 300.dp
        ScreenSizeClass.EXPANDED -> 450.dp
    }

    // Continue Watching Card
    @Composable
    fun continueWatchingCardWidth(): Dp = when (DeviceConfig.screenSizeClass) {
        // MEDIUM at 300 sits close to EXPANDED at 320, while COMPACT drops to 180.
        ScreenSizeClass.COMPACT -> 180.dp
        ScreenSizeClass.MEDIUM -> 300.dp
        ScreenSizeClass.EXPANDED -> 320.dp
    }

    // Live Channel Card Width
    @Composable
    fun liveChannelCardWidth(): Dp = when (DeviceConfig.screenSizeClass) {
        // Paired with channelCardHeight, this gives 140x64, 200x72 or 220x80 per class.
        ScreenSizeClass.COMPACT -> 140.dp
        ScreenSizeClass.MEDIUM -> 200.dp
        ScreenSizeClass.EXPANDED -> 220.dp
    }
}
