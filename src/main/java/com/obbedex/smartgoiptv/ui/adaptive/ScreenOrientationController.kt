/*
 * Sets the requested orientation of the given activity: locked landscape or portrait, unspecified
 * so the system chooses, or a default picked from a TV flag.
 */
package com.obbedex.smartgoiptv.ui.adaptive

import android.app.Activity
import android.content.pm.ActivityInfo

/**
 * Utility for managing screen orientation based on device type.
 */
object ScreenOrientationController {
    
    fun lockLandscape(activity: Activity) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }
    
    fun lockPortrait(activity: Activity) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
    
    fun unlock(activity: Activity) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
    
    /**
     * The caller supplies isTV, so a true value gives landscape and anything else gives portrait.
     */
    fun restoreDefault(activity: Activity, isTV: Boolean) {
        activity.requestedOrientation = if (isTV) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
