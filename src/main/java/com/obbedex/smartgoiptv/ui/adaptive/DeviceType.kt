package com.obbedex.smartgoiptv.ui.adaptive

/**
 * Represents the detected device type for adaptive UI rendering.
 * 
 * - TV: TV devices
 * - TABLET: Tablet devices
 * - PHONE: Mobile phones
 */
enum class DeviceType {
    /**
     * isMobile counts both TABLET and PHONE as mobile, and only TV is not.
     */
    TV,
    TABLET,
    PHONE
}
