/*
 * When the Compose effect is disposed, clears the keep-screen-on and secure flags and resets
 * systemUiVisibility to 0; a null window is skipped.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import android.view.Window
import androidx.compose.runtime.DisposableEffectResult

/** Disposable for DisposableEffect that clears window flags on dispose. */
internal class WindowFlagsDisposable(
    private val window: Window?,
) : DisposableEffectResult {
    override fun dispose() {
        window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE)
        window?.decorView?.systemUiVisibility = 0
    }
}
