/*
 * Draws the seek bar and round buttons shared by the player on-screen displays. SharedProgressBar
 * keeps focus, scrub and drag state in remembered holders, shares them with its key handler, and
 * reads them to choose the bar's height, border and fill width. Taps seek directly, without that
 * handler. The focus requesters passed in tie the bar to the play/pause and bottom buttons, so
 * callers must attach the same requesters to those buttons, for example through
 * SharedControlButton's focusRequester.
 */
package com.obbedex.smartgoiptv.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors

/**
 * Seek bar of the player OSDs. D-pad keys go through [SharedProgressBarKeyHandler] (OK enters
 * scrub mode, left/right step, OK seeks); a tap seeks to the tapped fraction. Up and down lead
 * focus to the play/pause and bottom control buttons.
 */
@Composable
fun SharedProgressBar(
    progress: Float,
    duration: Long,
    currentTime: String,
    totalTime: String,
    onSeek: (Long) -> Unit,
    progressFocusRequester: FocusRequester,
    playPauseFocusRequester: FocusRequester,
    bottomControlsFocusRequester: FocusRequester,
    modifier: Modifier = Modifier
) {
    val colors = SmartGoThemeColors.colors
    // Written by onFocusChanged below; it picks a 10dp or 6dp track and full or 0.8 alpha for the
    // fill.
    val isFocused = remember { mutableStateOf(false) }
    // Nothing in this composable sets it; only the key handler receives it, and the bar reads it
    // to draw the white border.
    val isScrubbing = remember { mutableStateOf(false) }
    // While isDragging is true the fill follows dragProgress instead of progress; only the key
    // handler gets these two, so a tap never changes them.
    val isDragging = remember { mutableStateOf(false) }
    val dragProgress = remember { mutableFloatStateOf(0f) }
    // The handler holds progress and duration by value, so it is rebuilt when they change.
    val keyHandler = remember(progress, duration, onSeek) {
        // The four state holders are remembered on their own, so rebuilding the handler on each
        // progress change keeps focus, scrub and drag state as they were.
        SharedProgressBarKeyHandler(progress, duration, onSeek, 10_000L, isFocused, isScrubbing, isDragging, dragProgress)
    }
    // Clamped so the fill never leaves the track: a progress of 1.02 draws as 1.0, and a
    // dragProgress of -0.1 draws as 0.
    val shown = (if (isDragging.value) dragProgress.floatValue else progress).coerceIn(0f, 1f)

    // The time labels flank the track, which takes all remaining width through weight(1f).
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = currentTime, color = Color.White, fontSize = 14.sp)
        // focusRequester, focusProperties, onFocusChanged and onKeyEvent sit before focusable, so
        // they wrap that focus target and receive its focus changes and key events; clip comes
        // before background so the grey track is rounded.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(if (isFocused.value) 10.dp else 6.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(Color.White.copy(alpha = 0.3f))
                .then(if (isScrubbing.value) Modifier.border(1.dp, Color.White, RoundedCornerShape(5.dp)) else Modifier)
                .focusRequester(progressFocusRequester)
                .focusProperties {
                    // Explicit up and down targets replace the geometric focus search, so D-pad up
                    // always reaches play/pause and down the bottom controls.
                    up = playPauseFocusRequester
                    down = bottomControlsFocusRequester
                }
                .onFocusChanged { isFocused.value = it.isFocused }
                .onKeyEvent(keyHandler)
                .focusable()
                .pointerInput(duration, onSeek) {
                    // The tap's x is taken as a fraction of the track width: with a 400px track, a
                    // tap at 100px and a duration of 600000, onSeek gets 150000. A zero duration
                    // or width ignores the tap, which also avoids dividing by zero; keying
                    // pointerInput on duration and onSeek restarts the detector so it never seeks
                    // with stale values.
                    detectTapGestures { offset ->
                        if (duration > 0 && size.width > 0) onSeek((offset.x / size.width * duration).toLong())
                    }
                }
        ) {
            // The filled part spans the shown fraction of the track's width.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(shown)
                    .background(if (isFocused.value) colors.brandPrimary else colors.brandPrimary.copy(alpha = 0.8f))
            )
        }
        Text(text = totalTime, color = Color.White, fontSize = 14.sp)
    }
}

/**
 * Round icon button of the player OSDs. [isFocused] marks the button as active (e.g. subtitles
 * on, favourite set); real focus shows a ring.
 */
@Composable
fun SharedControlButton(
    icon: ImageVector,
    contentDescription: String?,
    isFocused: Boolean,
    onClick: () -> Unit,
    focusRequester: FocusRequester? = null,
    modifier: Modifier = Modifier
) {
    val colors = SmartGoThemeColors.colors
    // Real focus, kept apart from the isFocused parameter, which only marks the button active.
    var hasFocus by remember { mutableStateOf(false) }
    // An active button is brandPrimary whatever its focus; otherwise the white fill rises from
    // 0.15 to 0.35 alpha on focus. onFocusChanged sits before clickable, so it sees the focus of
    // clickable's focus target.
    Box(
        modifier = modifier
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .size(48.dp)
            .clip(CircleShape)
            .background(if (isFocused) colors.brandPrimary else Color.White.copy(alpha = if (hasFocus) 0.35f else 0.15f))
            .then(if (hasFocus) Modifier.border(2.dp, Color.White, CircleShape) else Modifier)
            .onFocusChanged { hasFocus = it.isFocused }
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The icon is always tinted white; contentDescription may be null when the icon is
        // decorative.
        Icon(imageVector = icon, contentDescription = contentDescription, tint = Color.White)
    }
}
