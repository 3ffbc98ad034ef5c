/*
 * Maps the screen size class, read from DeviceConfig on each call, to a column count for each kind
 * of grid, so wider screens fit more items per row. Every function is @Composable, so it can only
 * be called during composition.
 */
package com.obbedex.smartgoiptv.ui.adaptive

import androidx.compose.runtime.Composable

object AdaptiveGridColumns {
    @Composable
    fun posterGrid(): Int {
        // This when has no else branch, so adding a ScreenSizeClass value means adding a case to
        // all four functions.
        return when (DeviceConfig.screenSizeClass) {
            ScreenSizeClass.COMPACT -> 2
            ScreenSizeClass.MEDIUM -> 3
            ScreenSizeClass.EXPANDED -> 5
        }
    }
    
    @Composable
    fun episodeGrid(): Int {
        return when (DeviceConfig.screenSizeClass) {
            ScreenSizeClass.COMPACT -> 1
            ScreenSizeClass.MEDIUM -> 2
            ScreenSizeClass.EXPANDED -> 3
        }
    }
    
    @Composable
    fun genreGrid(): Int {
        return when (DeviceConfig.screenSizeClass) {
            ScreenSizeClass.COMPACT -> 3
            ScreenSizeClass.MEDIUM -> 4
            ScreenSizeClass.EXPANDED -> 6
        }
    }
    
    @Composable
    fun channelGrid(): Int {
        return when (DeviceConfig.screenSizeClass) {
            ScreenSizeClass.COMPACT -> 1
            ScreenSizeClass.MEDIUM -> 2
            ScreenSizeClass.EXPANDED -> 4
        }
    }
}
