package com.obbedex.smartgoiptv.ui.adaptive

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

/**
 * Utility class for detecting the current device type and capabilities.
 */
object DeviceDetector {
    
    /**
     * Detects the device type.
     * 
     * TV mode is forced, so this always returns TV.
     */
    fun detectDeviceType(context: Context): DeviceType {
        // Because this always returns TV, isMobile is never true, and useTvComponents depends only
        // on the touch-screen check.
        Log.i("DeviceDetector", "FORCE_TV_MODE enabled - returning TV")
        return DeviceType.TV
    }
    
    /**
     * Detects the screen size class based on width in dp.
     */
    fun detectScreenSizeClass(widthDp: Int): ScreenSizeClass {
        // The bounds are exclusive. For example, 599 gives COMPACT, 600 gives MEDIUM and 840 gives
        // EXPANDED, so the 1920 default is EXPANDED.
        return when {
            widthDp < 600 -> ScreenSizeClass.COMPACT
            widthDp < 840 -> ScreenSizeClass.MEDIUM
            else -> ScreenSizeClass.EXPANDED
        }
    }
    
    /**
     * Checks if the device has a touch screen.
     */
    fun hasTouchScreen(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
    }
    
    /**
     * Checks if the device has D-Pad navigation capabilities.
     */
    fun hasDPad(context: Context): Boolean {
        val configuration = context.resources.configuration
        // Either signal is enough, so a leanback device counts as having a D-Pad even when its
        // navigation config reports something else.
        val hasDPadNavigation = configuration.navigation == Configuration.NAVIGATION_DPAD
        val hasLeanback = context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
        return hasDPadNavigation || hasLeanback
    }
}

/**
 * Composable helper to detect and remember device configuration.
 */
@Composable
fun rememberDeviceConfiguration(): DeviceConfiguration {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    
    // This is recomputed only when the width or height changes. A change to density or input
    // hardware alone keeps the earlier value.
    return remember(configuration.screenWidthDp, configuration.screenHeightDp) {
        val deviceType = DeviceDetector.detectDeviceType(context)
        val screenSizeClass = DeviceDetector.detectScreenSizeClass(configuration.screenWidthDp)
        
        // The width and height are copied as dp values, so a 1920 dp wide screen gives 1920.dp
        // here.
        DeviceConfiguration(
            deviceType = deviceType,
            screenSizeClass = screenSizeClass,
            screenWidthDp = configuration.screenWidthDp.dp,
            screenHeightDp = configuration.screenHeightDp.dp,
            hasTouchScreen = DeviceDetector.hasTouchScreen(context),
            hasDPad = DeviceDetector.hasDPad(context),
            density = density.density
        )
    }
}
