/*
 * Pins the width thresholds of detectScreenSizeClass: below 600 is COMPACT, 600 to 839 is MEDIUM,
 * and 840 and up is EXPANDED, testing each side of both boundaries.
 */
package com.obbedex.smartgoiptv.ui.adaptive

import org.junit.Assert.assertEquals
import org.junit.Test

/** Screen-size classes drive every adaptive size, padding and grid column count. */
class DeviceDetectorTest {
    @Test
    fun widthBoundsPickSizeClass() {
        assertEquals(ScreenSizeClass.COMPACT, DeviceDetector.detectScreenSizeClass(599))
        assertEquals(ScreenSizeClass.MEDIUM, DeviceDetector.detectScreenSizeClass(600))
        assertEquals(ScreenSizeClass.MEDIUM, DeviceDetector.detectScreenSizeClass(839))
        assertEquals(ScreenSizeClass.EXPANDED, DeviceDetector.detectScreenSizeClass(840))
    }
}
