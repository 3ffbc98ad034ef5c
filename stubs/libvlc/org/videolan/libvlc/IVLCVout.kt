// Stand-in of org.videolan.libvlc's video output (IVLCVout) for builds and tests here. It keeps the
// view, window size and attached state that callers set; it renders nothing into the view.
package org.videolan.libvlc

import android.view.View

/** Where a [MediaPlayer] would draw: a TextureView or SurfaceView, and its size. */
interface IVLCVout {
    fun setVideoView(view: View)
    fun setWindowSize(width: Int, height: Int)
    /** Attaches the view set by [setVideoView]; throws IllegalStateException when none is set. */
    fun attachViews()
    fun detachViews()
    fun areViewsAttached(): Boolean
}
