// Stand-in of org.videolan.libvlc.Media for builds and tests here (the real one is native). It
// keeps the location, options and decoder choice that callers set; it opens and parses nothing.
package org.videolan.libvlc

import android.net.Uri

/** A media location for a [MediaPlayer], with its per-media options. */
class Media(val libVLC: LibVLC, val uri: Uri) {
    private val _options = mutableListOf<String>()

    /** Options added by [addOption], in order (e.g. ":network-caching=1000"). */
    val options: List<String> get() = _options

    /** Whether hardware decoding was asked for, and forced. */
    var isHWDecoderEnabled = false
        private set
    var isHWDecoderForced = false
        private set

    fun setHWDecoderEnabled(enabled: Boolean, force: Boolean) {
        isHWDecoderEnabled = enabled
        isHWDecoderForced = force
    }

    fun addOption(option: String) {
        _options += option
    }

    /** Drops the caller's reference; a player the media was given to keeps using it. */
    fun release() {}
}
