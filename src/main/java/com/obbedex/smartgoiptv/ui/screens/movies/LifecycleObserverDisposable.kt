/*
 * When the Compose effect is disposed, detaches the given observer from the owner's lifecycle, so
 * it gets no more events after the composable leaves.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Disposable for DisposableEffect that removes lifecycle observer on dispose. */
internal class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
