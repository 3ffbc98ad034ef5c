// Stand-in of org.videolan.libvlc.MediaPlayer for builds and tests here (the real one is a native
// player). It keeps the media and the player state (playing/paused/stopped, time, volume, selected
// tracks, aspect ratio and scale) and sends the events a real player sends for those changes,
// synchronously on the caller's thread. It decodes nothing: time moves only when set, the length
// stays unknown (0), no tracks are found and the end is never reached on its own. A media without
// a URI scheme can't be opened and ends in EncounteredError.
package org.videolan.libvlc

import android.view.View

/** Plays one [Media] at a time, created from a [LibVLC] instance. */
class MediaPlayer(val libVLC: LibVLC) {

    /** A player event; [type] is one of the constants below. */
    class Event(
        val type: Int,
        /** Percent buffered, for [Buffering]. */
        val buffering: Float = 0f,
        /** New time in ms, for [TimeChanged]. */
        val timeChanged: Long = 0L,
        /** New length in ms, for [LengthChanged]. */
        val lengthChanged: Long = 0L
    ) {
        companion object {
            const val Opening = 1
            const val Buffering = 2
            const val Playing = 3
            const val Paused = 4
            const val Stopped = 5
            const val EndReached = 6
            const val EncounteredError = 7
            const val TimeChanged = 8
            const val LengthChanged = 9
        }
    }

    /** Receives the player's [Event]s. */
    fun interface EventListener {
        fun onEvent(event: Event)
    }

    /** An audio or subtitle track the player found; [id] is what setAudioTrack/setSpuTrack take. */
    class TrackDescription(val id: Int, val name: String?)

    private enum class State { Stopped, Playing, Paused, Error }

    private var state = State.Stopped
    private var listener: EventListener? = null
    private val vout = VideoOutput()

    /** The media to play; setting one resets the time. The player keeps its own reference. */
    var media: Media? = null
        set(value) {
            field = value
            _time = 0L
        }

    val isPlaying: Boolean get() = state == State.Playing

    /** Seeking needs a media that is playing or paused. */
    val isSeekable: Boolean get() = media != null && (state == State.Playing || state == State.Paused)

    /** Pausing needs a media that is playing or paused; the stand-in treats every stream alike. */
    val isPausable: Boolean get() = isSeekable

    private var _time = 0L

    /** Current time in ms (-1 without media); setting it seeks and sends TimeChanged. */
    var time: Long
        get() = if (media == null) -1L else _time
        set(value) {
            if (media == null) return
            _time = value.coerceAtLeast(0L)
            send(Event(Event.TimeChanged, timeChanged = _time))
        }

    /** Length in ms: -1 without media, else 0, since nothing is parsed. */
    val length: Long get() = if (media == null) -1L else 0L

    /** Volume, 0..100 as callers use it (the real player allows up to 200). */
    var volume: Int = 100
        set(value) {
            field = value.coerceIn(0, 200)
        }

    /** Forced aspect ratio such as "16:9", or null for the source's own. */
    var aspectRatio: String? = null

    /** Video scale factor; 0 fits the video to the window. */
    var scale: Float = 0f

    /** Subtitle tracks found (none, since nothing is decoded); null when there are none. */
    val spuTracks: Array<TrackDescription>? get() = null

    /** Audio tracks found (none, since nothing is decoded); null when there are none. */
    val audioTracks: Array<TrackDescription>? get() = null

    /** Selected subtitle track id, -1 for none. */
    var spuTrack: Int = -1
        private set

    /** Selected audio track id, -1 for none. */
    var audioTrack: Int = -1
        private set

    /** Selects a subtitle track by id (-1 turns subtitles off). */
    fun setSpuTrack(id: Int): Boolean {
        spuTrack = id
        return true
    }

    /** Selects an audio track by id. */
    fun setAudioTrack(id: Int): Boolean {
        audioTrack = id
        return true
    }

    /** The video output this player draws into. */
    val vlcVout: IVLCVout get() = vout

    /** Sets the one listener, or removes it with null. */
    fun setEventListener(listener: EventListener?) {
        this.listener = listener
    }

    /** Opens the media when stopped, or resumes it when paused. */
    fun play() {
        val current = media ?: return
        when (state) {
            State.Playing -> return
            State.Paused -> {}
            State.Stopped, State.Error -> {
                send(Event(Event.Opening))
                if (current.uri.scheme.isNullOrEmpty()) {
                    state = State.Error
                    send(Event(Event.EncounteredError))
                    return
                }
                send(Event(Event.Buffering, buffering = 100f))
            }
        }
        state = State.Playing
        send(Event(Event.Playing))
    }

    fun pause() {
        if (state != State.Playing) return
        state = State.Paused
        send(Event(Event.Paused))
    }

    /** Stops playback and rewinds; sends Stopped unless already stopped. */
    fun stop() {
        if (state == State.Stopped) return
        state = State.Stopped
        _time = 0L
        send(Event(Event.Stopped))
    }

    /** Stops without events and drops the media and listener. */
    fun release() {
        listener = null
        state = State.Stopped
        media = null
        vout.detachViews()
    }

    private fun send(event: Event) {
        listener?.onEvent(event)
    }

    private class VideoOutput : IVLCVout {
        private var view: View? = null
        private var attached = false
        var width = 0
        var height = 0

        override fun setVideoView(view: View) {
            this.view = view
        }

        override fun setWindowSize(width: Int, height: Int) {
            this.width = width
            this.height = height
        }

        override fun attachViews() {
            checkNotNull(view) { "no video view set" }
            attached = true
        }

        override fun detachViews() {
            attached = false
        }

        override fun areViewsAttached() = attached
    }
}
