package com.obbedex.smartgoiptv.ui.components

/**
 * Holds optional shared callbacks for stopping playback and clearing the active surface.
 */
object VideoSurfaceRegistry {
    var stopActivePlayback: (() -> Unit)? = null
    var clearActiveSurface: (() -> Unit)? = null
}
