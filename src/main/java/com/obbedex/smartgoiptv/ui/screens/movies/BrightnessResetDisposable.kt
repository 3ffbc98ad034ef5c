/*
 * When the Compose effect is disposed, hands screen brightness back to the system with
 * BRIGHTNESS_OVERRIDE_NONE, but only if the given Context is an Activity.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

/** Disposable for DisposableEffect that resets screen brightness on dispose. */
internal class BrightnessResetDisposable(
    private val context: Context,
) : DisposableEffectResult {
    override fun dispose() {
        // Any other Context has no window here, so dispose then does nothing.
        val activity = if (context is Activity) context else null
        activity?.window?.let {
            val lp = it.attributes
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            // Writing the params back through attributes makes the window apply the change.
            it.attributes = lp
        }
    }
}
