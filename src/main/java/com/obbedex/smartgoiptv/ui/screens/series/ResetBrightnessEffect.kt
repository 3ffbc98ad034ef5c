/*
 * On dispose, returns an Activity context's window to system screen brightness; other contexts are
 * left alone.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import android.app.Activity
import android.content.Context
import android.view.WindowManager

import androidx.compose.runtime.DisposableEffectResult

class ResetBrightnessEffect(
    private val context: Context
) : DisposableEffectResult {
    /**
     * The edited attributes are assigned back to the window so that the change takes effect.
     */
    override fun dispose() {
        (context as? Activity)?.window?.let { window ->
            window.attributes = window.attributes.apply {
                screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            }
        }
    }
}
