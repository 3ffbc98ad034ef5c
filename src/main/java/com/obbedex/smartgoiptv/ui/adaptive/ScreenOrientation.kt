package com.obbedex.smartgoiptv.ui.adaptive

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext

/**
 * Locks orientation to landscape ONLY when in fullscreen mode on phones.
 * On TV, orientation is left untouched.
 */
@Composable
fun LockLandscapeOnFullscreen(isFullscreen: Boolean) {
    val context = LocalContext.current
    // A context that is not an Activity makes this return early, so no orientation lock is ever
    // registered.
    val activity = context as? Activity ?: return
    val isTv = DeviceConfig.isTv()

    // Keyed on isFullscreen, so each change disposes the previous effect (locking portrait on
    // phones) before the new branch runs.
    DisposableEffect(isFullscreen) {
        if (isFullscreen && !isTv) {
            // PHONES ONLY: lock landscape when fullscreen
            ScreenOrientationController.lockLandscape(activity)
        } else if (!isFullscreen && !isTv) {
            // PHONES ONLY: lock back to portrait when exiting fullscreen
            ScreenOrientationController.lockPortrait(activity)
        }
        // TV: do nothing

        onDispose {
            if (!isTv) {
                // Runs on every isFullscreen change as well as on leaving composition, so phones
                // always return to portrait when this leaves.
                ScreenOrientationController.lockPortrait(activity)
            }
            // TV on dispose: do nothing
        }
    }
}

/**
 * Forces landscape mode on phones while shown and locks portrait again on dispose.
 * Does nothing on TV.
 */
@Composable
fun ForceLandscapeScreen() {
    val context = LocalContext.current
    val activity = context as? Activity ?: return
    val isTv = DeviceConfig.isTv()

    // Keyed on Unit, so landscape is locked once on entry and released only on leaving
    // composition.
    DisposableEffect(Unit) {
        if (!isTv) {
            // PHONES ONLY: lock landscape while this screen is shown
            ScreenOrientationController.lockLandscape(activity)
        }
        // TV: do nothing

        onDispose {
            if (!isTv) {
                ScreenOrientationController.lockPortrait(activity)
            }
            // TV: no action needed
        }
    }
}
