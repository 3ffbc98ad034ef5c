package com.obbedex.smartgoiptv.ui.screens.player

import com.obbedex.smartgoiptv.network.models.Category
import com.obbedex.smartgoiptv.network.models.LiveTvChannel

/** In-process bridge for shared playback and channel state. */
object VlcPlayerBridge {
    /**
     * Each listener is a single nullable slot, so a new assignment replaces the previous one.
     */
    var onPlayingChanged: ((Boolean) -> Unit)? = null
    var onChannelChanged: ((Int) -> Unit)? = null
    var onProgressChanged: ((Long, Long) -> Unit)? = null
    /** Called when a non-live media plays to its end. */
    var onEnded: (() -> Unit)? = null

    var channels: List<LiveTvChannel> = emptyList()
    var categories: List<Category> = emptyList()
    /**
     * Starts at -1, before any category is chosen.
     */
    var selectedCategoryId: Int = -1
    var selectedChannelIndex: Int = 0

    // Last known playback position and duration.
    var lastPosition: Long = 0L
    var lastDuration: Long = 0L
}
