// Stand-in of org.videolan.libvlc.LibVLC for builds and tests here: the real one loads a native
// library (and exits the process when it is missing). This one only keeps the options it is given;
// it loads and decodes nothing.
package org.videolan.libvlc

import android.content.Context

/** The engine instance that [Media] and [MediaPlayer] are created from. */
class LibVLC(context: Context, options: List<String> = emptyList()) {
    /** The command-line style options passed in, kept as given. */
    val options: List<String> = options.toList()

    /** True once [release] was called. */
    var isReleased = false
        private set

    fun release() {
        isReleased = true
    }
}
