/*
 * Supplies spacing sizes in dp, picked by the screen size class from DeviceConfig. Each function
 * has its own when, covering padding around screens and content and the gaps between items and
 * between sections.
 */
package com.obbedex.smartgoiptv.ui.adaptive

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object AdaptiveSpacing {
    @Composable
    fun screenPadding(): Dp {
        // From compact to expanded, screen padding grows fourfold, from 12 to 48 dp.
        return when (DeviceConfig.screenSizeClass) {
            ScreenSizeClass.COMPACT -> 12.dp
            ScreenSizeClass.MEDIUM -> 24.dp
            ScreenSizeClass.EXPANDED -> 48.dp
        }
    }
    
    @Composable
    fun itemSpacing(): Dp {
        // Item spacing only triples over the same range, from 8 to 24 dp.
        return when (DeviceConfig.screenSizeClass) {
            ScreenSizeClass.COMPACT -> 8.dp
            ScreenSizeClass.MEDIUM -> 16.dp
            ScreenSizeClass.EXPANDED -> 24.dp
        }
    }
    
    @Composable
    fun sectionSpacing(): Dp {
        return when (DeviceConfig.screenSizeClass) {
            ScreenSizeClass.COMPACT -> 16.dp
            ScreenSizeClass.MEDIUM -> 32.dp
            ScreenSizeClass.EXPANDED -> 48.dp
        }
    }
    
    @Composable
    fun contentPadding(): Dp {
        // This matches screenPadding except on expanded screens, where it is 40 dp against 48.
        return when (DeviceConfig.screenSizeClass) {
            ScreenSizeClass.COMPACT -> 12.dp
            ScreenSizeClass.MEDIUM -> 24.dp
            ScreenSizeClass.EXPANDED -> 40.dp
        }
    }
}
