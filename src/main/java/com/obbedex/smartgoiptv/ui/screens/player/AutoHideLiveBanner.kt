/*
 * Hides a visible live banner after four seconds; otherwise returns immediately.
 */
package com.obbedex.smartgoiptv.ui.screens.player

import kotlinx.coroutines.delay

internal suspend fun VlcPlayerActivity.autoHideLiveBanner() {
    if (isLiveBannerVisible) {
        delay(4_000L)
        isLiveBannerVisible = false
    }
}
