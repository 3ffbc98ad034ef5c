package com.obbedex.smartgoiptv.ui.adaptive

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Current device configuration information.
 * 
 * Contains information about the device type, screen dimensions,
 * and input capabilities for adaptive UI rendering.
 */
data class DeviceConfiguration(
    val deviceType: DeviceType,
    val screenSizeClass: ScreenSizeClass,
    val screenWidthDp: Dp,
    val screenHeightDp: Dp,
    val hasTouchScreen: Boolean,
    val hasDPad: Boolean,
    val density: Float
) {
    /** Whether the app is running on a TV device */
    val isTv: Boolean get() = deviceType == DeviceType.TV
    
    /** Whether the app is running on a mobile device (phone or tablet) */
    val isMobile: Boolean get() = deviceType == DeviceType.PHONE || deviceType == DeviceType.TABLET
    
    /** Whether the screen is compact */
    val isCompact: Boolean get() = screenSizeClass == ScreenSizeClass.COMPACT
    
    /** Whether the screen is medium */
    val isMedium: Boolean get() = screenSizeClass == ScreenSizeClass.MEDIUM
    
    /** Whether the screen is expanded */
    val isExpanded: Boolean get() = screenSizeClass == ScreenSizeClass.EXPANDED
    
    /** Whether TV-specific components should be used */
    val useTvComponents: Boolean get() = isTv && !hasTouchScreen
}

/**
 * Composition local holding the device configuration; defaults to a 1920x1080 TV.
 */
val LocalDeviceConfiguration: ProvidableCompositionLocal<DeviceConfiguration> = staticCompositionLocalOf {
    // Because this is a static local, changing the provided value recomposes the whole subtree
    // beneath it rather than only the readers. This default applies wherever no provider is set.
    DeviceConfiguration(
        deviceType = DeviceType.TV,
        screenSizeClass = ScreenSizeClass.EXPANDED,
        screenWidthDp = 1920.dp,
        screenHeightDp = 1080.dp,
        hasTouchScreen = false,
        hasDPad = true,
        density = 1f
    )
}
