/*
 * Holds the Compose-observable state of a video player, which may be backed by a libVLC
 * MediaPlayer or by an ExoPlayer DefaultTrackSelector. The seek methods only record a requested
 * target in seekPosition, and updateProgress clears that request once the reported position comes
 * within 5 seconds of it. updateTracks rebuilds the subtitle, audio and quality lists from an
 * ExoPlayer Tracks snapshot and keeps that snapshot. The select methods then use it to turn a list
 * entry's groupIndex and index back into a TrackSelectionOverride. Subtitle and audio selection
 * try VLC first when vlcMediaPlayer is set, and fall back to the track selector if the VLC call
 * throws.
 */
package com.obbedex.smartgoiptv.ui.components

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import org.videolan.libvlc.MediaPlayer
import kotlin.math.abs

// ══ 播放器状態管理 ══

class VideoPlayerState {
    // Standard Playback state
    var isPlaying by mutableStateOf(true)
    var currentPosition by mutableLongStateOf(0L)
    var duration by mutableLongStateOf(0L)
    /**
     * Null means no seek is pending, and a non-null value is the requested target in milliseconds.
     */
    var seekPosition by mutableStateOf<Long?>(null)
    
    // Track Data
    var subtitleTracks by mutableStateOf<List<TrackInfo>>(emptyList())
    var audioTracks by mutableStateOf<List<TrackInfo>>(emptyList())
    var videoQualities by mutableStateOf<List<QualityInfo>>(emptyList())
    
    // Selected Indices (index within the respective list, -1 = off/auto)
    var currentSubtitleIndex by mutableIntStateOf(-1)
    /**
     * Audio starts at the first list entry because selectAudio has no off state, and it ignores
     * -1.
     */
    var currentAudioIndex by mutableIntStateOf(0)
    var currentQualityIndex by mutableIntStateOf(-1) // -1 = Auto
    
    var error by mutableStateOf<String?>(null)
    var isBuffering by mutableStateOf(false)
    var retryCount by mutableIntStateOf(0)

    internal var trackSelector: DefaultTrackSelector? = null
    internal var vlcMediaPlayer: MediaPlayer? = null
    /**
     * This is the snapshot from the last updateTracks call, and TrackInfo.groupIndex indexes into
     * its groups.
     */
    internal var currentExoTracks: Tracks? = null
    
    /**
     * For example, 30000 ms of 120000 ms gives 0.25, and an unknown duration of 0 gives 0 instead
     * of dividing by zero.
     */
    val progress: Float
        get() = if (duration > 0) currentPosition.toFloat() / duration else 0f
    
    val currentTimeFormatted: String get() = formatTime(currentPosition)
    /**
     * For example, a duration of 120000 and a position of 30000 format as 01:30.
     */
    val remainingTimeFormatted: String get() = formatTime(duration - currentPosition)
    val durationFormatted: String get() = formatTime(duration)
    
    fun togglePlayPause() { isPlaying = !isPlaying }
    
    /**
     * For example, a position of 115000 with a duration of 120000 and 10 seconds gives 125000,
     * which is clamped to 120000.
     */
    fun seekForward(seconds: Int = 10) {
        // The upper bound applies only once the duration is known.
        val target = currentPosition + seconds * 1000
        seekPosition = if (duration > 0) target.coerceAtMost(duration) else target
    }
    
    fun seekBackward(seconds: Int = 10) {
        // For example, a position of 4000 minus 10 seconds gives -6000, which is clamped to 0.
        seekPosition = (currentPosition - seconds * 1000).coerceAtLeast(0)
    }

    fun seekTo(position: Long) {
        // When the duration is unknown, only the lower bound is applied.
        seekPosition = if (duration > 0) position.coerceIn(0, duration) else position.coerceAtLeast(0)
    }

    fun seekToProgress(progress: Float) {
        // For example, a progress of 0.5 on a duration of 120000 gives 60000, and a duration of 0
        // always gives 0.
        seekPosition = (duration * progress).toLong().coerceIn(0, duration)
    }
    
    fun selectSubtitle(trackIndex: Int) {
        val vlc = vlcMediaPlayer
        if (vlc != null) {
            try {
                if (trackIndex == -1) {
                    vlc.setSpuTrack(-1)
                } else {
                    // On the VLC path, the entry's groupIndex is passed as the SPU track id, and
                    // -1 turns subtitles off.
                    subtitleTracks.getOrNull(trackIndex)?.let { info -> vlc.setSpuTrack(info.groupIndex) }
                }
                currentSubtitleIndex = trackIndex
                return
            } catch (e: Exception) {
                // Fall through to Exo
            }
        }

        // The ExoPlayer path handles both a missing VLC player and a VLC call that threw.
        trackSelector?.let { selector ->
            val builder = selector.parameters.buildUpon()
            if (trackIndex == -1) {
                // Turning subtitles off disables the whole text track type rather than clearing an
                // override.
                builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
            } else {
                val info = subtitleTracks.getOrNull(trackIndex)
                if (info != null) {
                    try {
                        // The group is resolved from the last Tracks snapshot, so the list entry
                        // and the snapshot must come from the same updateTracks call.
                        val group = currentExoTracks?.groups?.getOrNull(info.groupIndex)?.mediaTrackGroup
                        if (group != null) {
                            // The text type is re-enabled first because an earlier -1 selection
                            // would have disabled it.
                            builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                            builder.setOverrideForType(
                                TrackSelectionOverride(group, info.index)
                            )
                        }
                    } catch (e: Exception) { }
                }
            }
            // The parameters are applied even when no group was found, and in that case they carry
            // only the unchanged or re-enabled settings.
            selector.setParameters(builder)
            currentSubtitleIndex = trackIndex
        }
    }
    
    fun selectAudio(trackIndex: Int) {
        val vlc = vlcMediaPlayer
        if (vlc != null) {
            try {
                // Any index outside audioTracks, including -1, returns without changing the player
                // or currentAudioIndex.
                val info = audioTracks.getOrNull(trackIndex) ?: return
                vlc.setAudioTrack(info.groupIndex)
                currentAudioIndex = trackIndex
                return
            } catch (e: Exception) {
                // Fall through to Exo
            }
        }

        trackSelector?.let { selector ->
            val info = audioTracks.getOrNull(trackIndex) ?: return
            try {
                val builder = selector.parameters.buildUpon()
                val group = currentExoTracks?.groups?.getOrNull(info.groupIndex)?.mediaTrackGroup
                if (group != null) {
                    builder.setOverrideForType(
                        TrackSelectionOverride(group, info.index)
                    )
                }
                selector.setParameters(builder)
                currentAudioIndex = trackIndex
            } catch (e: Exception) { }
        }
    }
    
    /**
     * Quality is selected only through the ExoPlayer track selector, and nothing happens without
     * one.
     */
    fun selectQuality(qualityIndex: Int) {
        trackSelector?.let { selector ->
            val builder = selector.parameters.buildUpon()
            if (qualityIndex == -1) {
                // Clearing video overrides returns video to the selector's own automatic choice,
                // which -1 represents.
                builder.clearOverridesOfType(C.TRACK_TYPE_VIDEO)
            } else {
                // The qualityIndex refers to the height-sorted list, while the stored groupIndex
                // and index still point to the original track.
                val info = videoQualities.getOrNull(qualityIndex)
                if (info != null) {
                    try {
                        val group = currentExoTracks?.groups?.getOrNull(info.groupIndex)?.mediaTrackGroup
                        if (group != null) {
                            builder.setOverrideForType(
                                TrackSelectionOverride(group, info.index)
                            )
                        }
                    } catch (e: Exception) { }
                }
            }
            selector.setParameters(builder)
            currentQualityIndex = qualityIndex
        }
    }

    /**
     * Each call increments retryCount, so the value changes on every retry even when error was
     * already null.
     */
    fun retry() {
        error = null
        retryCount++
    }

    fun updateProgress(position: Long, dur: Long) {
        currentPosition = position
        duration = dur
        // Reset seek position once reached
        if (seekPosition != null && abs(position - (seekPosition ?: 0L)) < 5000) {
            seekPosition = null
        }
    }
    
    /**
     * Each group's position becomes groupIndex, and each track's position within its group becomes
     * index, which is the pair the select methods need.
     */
    internal fun updateTracks(tracks: Tracks) {
        currentExoTracks = tracks
        val newSubtitleTracks = mutableListOf<TrackInfo>()
        val newAudioTracks = mutableListOf<TrackInfo>()
        val newVideoQualities = mutableListOf<QualityInfo>()
        
        tracks.groups.forEachIndexed { groupIndex, group ->
            val mediaTrackGroup = group.mediaTrackGroup
            when (mediaTrackGroup.type) {
                C.TRACK_TYPE_AUDIO -> {
                    for (i in 0 until mediaTrackGroup.length) {
                        val format = mediaTrackGroup.getFormat(i)
                        // A missing language becomes "Unknown", so entries built here never have a
                        // null language.
                        val lang = format.language ?: "Unknown"
                        // A fallback label looks like "Audio 2 (eng)" for the second track in a
                        // group.
                        val label = format.label ?: "Audio ${i + 1} ($lang)"
                        newAudioTracks.add(
                            TrackInfo(
                                index = i,
                                groupIndex = groupIndex,
                                label = label,
                                language = lang
                            )
                        )
                    }
                }
                C.TRACK_TYPE_TEXT -> {
                    for (i in 0 until mediaTrackGroup.length) {
                        val format = mediaTrackGroup.getFormat(i)
                        val lang = format.language ?: "Unknown"
                        val label = format.label ?: "Subtitle ${i + 1}"
                        
                        newSubtitleTracks.add(
                            TrackInfo(
                                index = i,
                                groupIndex = groupIndex,
                                label = label,
                                language = lang
                            )
                        )
                    }
                }
                C.TRACK_TYPE_VIDEO -> {
                    for (i in 0 until mediaTrackGroup.length) {
                        val format = mediaTrackGroup.getFormat(i)
                        // Video formats without a positive width and height are skipped and never
                        // appear as qualities.
                        if (format.width > 0 && format.height > 0) {
                            // For example, 1920 by 1080 at a bitrate of 4500000 gives the label
                            // "1920x1080 (4500kbps)".
                            val label = "${format.width}x${format.height}" +
                                    (if (format.bitrate > 0) " (${format.bitrate / 1000}kbps)" else "")
                            newVideoQualities.add(
                                QualityInfo(
                                    index = i,
                                    groupIndex = groupIndex,
                                    width = format.width,
                                    height = format.height,
                                    bitrate = format.bitrate,
                                    label = label
                                )
                            )
                        }
                    }
                }
            }
        }

        subtitleTracks = newSubtitleTracks
        audioTracks = newAudioTracks
        // Sorting from the tallest height down changes list positions, but each entry's own index
        // and groupIndex stay valid.
        videoQualities = newVideoQualities.sortedByDescending { it.height }
        
        Log.d("SmartGoPlayer", "Tracks updated: ${newSubtitleTracks.size} subs, ${newAudioTracks.size} audio, ${newVideoQualities.size} qualities")
        newAudioTracks.forEach { Log.d("SmartGoPlayer", "  Audio: ${it.label} (${it.language})") }
        newSubtitleTracks.forEach { Log.d("SmartGoPlayer", "  Sub: ${it.label} (${it.language})") }
    }
    
    private fun formatTime(ms: Long): String {
        // Integer division truncates, so 3725000 ms gives 3725 s, which formats as 1:02:05, while
        // 65000 ms formats as 01:05.
        val totalSeconds = ms / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format("%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }
}
