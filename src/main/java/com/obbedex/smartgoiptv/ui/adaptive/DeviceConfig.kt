package com.obbedex.smartgoiptv.ui.adaptive

import androidx.compose.runtime.Composable

/**
 * Convenience access to device configuration throughout the app.
 * 
 * Usage:
 * ```
 * @Composable
 * fun MyScreen() {
 *     if (DeviceConfig.isTv()) {
 *         TvLayout()
 *     } else if (DeviceConfig.isMobile()) {
 *         MobileLayout()
 *     }
 * }
 * ```
 */
object DeviceConfig {
    
    /**
     * Gets the current device configuration.
     */
    val current: DeviceConfiguration
        @Composable
        get() = LocalDeviceConfiguration.current
    
    /**
     * Whether the current device is a TV.
     */
    @Composable
    fun isTv(): Boolean = LocalDeviceConfiguration.current.isTv
    
    /**
     * Whether the current device is a mobile device (phone or tablet).
     */
    @Composable
    fun isMobile(): Boolean = LocalDeviceConfiguration.current.isMobile

    /**
     * Whether the current device is a tablet.
     */
    @Composable
    fun isTablet(): Boolean = LocalDeviceConfiguration.current.deviceType == DeviceType.TABLET
    
    /**
     * Whether the current screen is compact size.
     */
    @Composable
    fun isCompact(): Boolean = LocalDeviceConfiguration.current.isCompact
    
    /**
     * Whether the current screen is expanded size.
     */
    val isExpanded: Boolean
        @Composable
        get() = LocalDeviceConfiguration.current.isExpanded
    
    /**
     * Current screen size class.
     */
    val screenSizeClass: ScreenSizeClass
        @Composable
        get() = LocalDeviceConfiguration.current.screenSizeClass
    
    /**
     * Whether TV-optimized components should be used.
     */
    val useTvComponents: Boolean
        /**
         * This is true only for a TV without a touch screen; a touch-capable TV still gets the
         * non-TV components.
         */
        @Composable
        get() = LocalDeviceConfiguration.current.useTvComponents
}
