/*
 * Lets a pointer-input block open the player's channel panel on each tap the user makes.
 */
package com.obbedex.smartgoiptv.ui.screens.player

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/** Tap anywhere → show channel panel. */
internal suspend fun PointerInputScope.detectOverlayTap(activity: VlcPlayerActivity) {
    detectTapGestures(
        onTap = { activity.showChannelPanel() }
    )
}
