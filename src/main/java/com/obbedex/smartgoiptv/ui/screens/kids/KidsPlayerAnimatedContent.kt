/*
 * Draws the control overlay that sits on top of a kids video player: a top bar with back button,
 * title and session timer, a centre row of rewind, play/pause and forward buttons, and a bottom
 * block with a seekable progress bar, time labels, track picker buttons and either an episodes
 * button or a live badge. Playback state is read from VideoPlayerState (isPlaying, progress,
 * duration, formatted times, track lists), and presses go back to it through seekBackward,
 * togglePlayPause, seekForward and seekTo. Whether any picker is shown is not held here; the
 * caller owns those flags and is told through the picker callbacks. The only local state is the
 * measured pixel width of the progress bar, which the tap and drag handlers need to turn a touch
 * position into a seek target.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface

import com.obbedex.smartgoiptv.ui.components.VideoPlayerState
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

/**
 * Must be called with an AnimatedVisibilityScope receiver, so it can only run inside such a scope.
 * contentType is compared to the literal strings "live" and "series": "live" swaps the forward
 * button for an inert red-dot button and shows the EN DIRECT badge, "series" shows the episodes
 * button, and any other value gets the forward button and neither bottom extra.
 * playPauseFocusRequester is attached to the large play/pause button, so the caller can put D-pad
 * focus there once the overlay is composed.
 */
@Composable
@OptIn(
    androidx.compose.foundation.ExperimentalFoundationApi::class,
    androidx.tv.material3.ExperimentalTvMaterial3Api::class
)
private fun AnimatedVisibilityScope.KidsPlayerAnimatedContent(
    playerState: VideoPlayerState,
    contentInfo: KidsPlayerContent,
    contentType: String,
    sessionTime: Int,
    showEpisodePicker: Boolean,
    onNavigateBack: () -> Unit,
    onSubtitlePickerChange: (Boolean) -> Unit,
    onAudioPickerChange: (Boolean) -> Unit,
    onEpisodePickerChange: (Boolean) -> Unit,
    playPauseFocusRequester: FocusRequester
) {
    // Gradient overlay
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.Black.copy(alpha = 0.7f),
                        Color.Transparent,
                        Color.Transparent,
                        Color.Black.copy(alpha = 0.8f)
                    )
                )
            )
    ) {
        // Top bar - avec padding safe pour TV
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .padding(Spacing.XLarge), // Safe area pour TV
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back button
            Surface(
                onClick = onNavigateBack,
                modifier = Modifier.size(56.dp),
                shape = ClickableSurfaceDefaults.shape(CircleShape),
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = KidsColors.Pink.copy(alpha = 0.8f),
                    focusedContainerColor = KidsColors.Pink
                ),
                border = ClickableSurfaceDefaults.border(
                    focusedBorder = Border(
                        border = BorderStroke(3.dp, Color.White),
                        shape = CircleShape
                    )
                )
            ) {
                // The arrow glyph is centred in the 56 dp circle; pressing the surface calls
                // onNavigateBack directly, with no confirmation step.
                Box(contentAlignment = Alignment.Center) {
                    Text(text = "←", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                }
            }

            // Title
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.Medium),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The emoji comes from contentInfo and sits left of the two-line title block,
                // spaced by Spacing.Medium.
                Text(text = contentInfo.emoji, fontSize = 32.sp)
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = contentInfo.title,
                        color = Color.White,
                        style = AppTypography.subHeadline.copy(fontWeight = FontWeight.Bold)
                    )
                    // The episode line is always drawn, even when contentInfo.episode is empty, so
                    // the title block keeps the same height for every content type.
                    Text(
                        text = contentInfo.episode,
                        color = KidsColors.Cyan,
                        style = AppTypography.caption
                    )
                }
            }

            // Timer surface
            Surface(
                onClick = {},
                shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(20.dp)),
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = KidsColors.Purple.copy(alpha = 0.8f),
                    focusedContainerColor = KidsColors.Purple
                ),
                border = ClickableSurfaceDefaults.border(
                    focusedBorder = Border(
                        border = BorderStroke(3.dp, KidsColors.Yellow),
                        shape = RoundedCornerShape(20.dp)
                    )
                )
            ) {
                // The surface around this row has an empty onClick. That keeps it a clickable TV
                // Surface, so it can take D-pad focus and show its yellow focused border, but
                // pressing it does nothing.
                Row(
                    modifier = Modifier.padding(horizontal = Spacing.Medium, vertical = Spacing.Small),
                    horizontalArrangement = Arrangement.spacedBy(Spacing.Small),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "⏱", fontSize = 20.sp)
                    // Integer division drops the remainder, so the label counts whole minutes
                    // only: a sessionTime of 125 shows "2 min" and anything from 0 to 59 shows "0
                    // min".
                    Text(
                        text = "${sessionTime / 60} min",
                        color = Color.White,
                        style = AppTypography.body.copy(fontWeight = FontWeight.Bold)
                    )
                }
            }
        }

        // Center controls
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(Spacing.XLarge),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Rewind
            Surface(
                onClick = { playerState.seekBackward(10) },
                modifier = Modifier.size(72.dp),
                shape = ClickableSurfaceDefaults.shape(CircleShape),
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = KidsColors.Cyan.copy(alpha = 0.8f),
                    focusedContainerColor = KidsColors.Cyan
                ),
                border = ClickableSurfaceDefaults.border(
                    focusedBorder = Border(
                        border = BorderStroke(4.dp, Color.White),
                        shape = CircleShape
                    )
                ),
                scale = ClickableSurfaceDefaults.scale(focusedScale = 1.1f)
            ) {
                // Pressing this circle calls playerState.seekBackward(10). Like the other
                // transport buttons, it grows to 1.1x and gets a white border while it has focus.
                Box(contentAlignment = Alignment.Center) {
                    Text(text = "↶", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                }
            }

            // Play/Pause (large)
            Surface(
                onClick = { playerState.togglePlayPause() },
                modifier = Modifier
                    .size(100.dp)
                    .focusRequester(playPauseFocusRequester),
                shape = ClickableSurfaceDefaults.shape(CircleShape),
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = KidsColors.Purple,
                    focusedContainerColor = KidsColors.Pink
                ),
                border = ClickableSurfaceDefaults.border(
                    focusedBorder = Border(
                        border = BorderStroke(5.dp, Color.White),
                        shape = CircleShape
                    )
                ),
                scale = ClickableSurfaceDefaults.scale(focusedScale = 1.1f)
            ) {
                // The glyph names the current state: the pause sign while playerState.isPlaying is
                // true, the play triangle otherwise. Pressing it calls togglePlayPause, and the
                // next composition flips the glyph.
                Box(contentAlignment = Alignment.Center) {
                    Text(
                        text = if (playerState.isPlaying) "⏸" else "▶",
                        color = Color.White,
                        fontSize = 40.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // Forward (not for live)
            if (contentType == "live") {
                // Live content cannot be skipped ahead, so this grey circle holds the forward slot
                // with an empty onClick and no focus border or scale. It is the same 72 dp as the
                // forward button, so the centre row keeps its width and stays centred.
                Surface(
                    onClick = {},
                    modifier = Modifier.size(72.dp),
                    shape = ClickableSurfaceDefaults.shape(CircleShape),
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = Color.Gray.copy(alpha = 0.5f),
                        focusedContainerColor = Color.Gray.copy(alpha = 0.7f)
                    )
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Text(text = "🔴", fontSize = 24.sp)
                    }
                }
            } else {
                // For every non-live type the forward button mirrors rewind, passing 10 to
                // seekForward.
                Surface(
                    onClick = { playerState.seekForward(10) },
                    modifier = Modifier.size(72.dp),
                    shape = ClickableSurfaceDefaults.shape(CircleShape),
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = KidsColors.Cyan.copy(alpha = 0.8f),
                        focusedContainerColor = KidsColors.Cyan
                    ),
                    border = ClickableSurfaceDefaults.border(
                        focusedBorder = Border(
                            border = BorderStroke(4.dp, Color.White),
                            shape = CircleShape
                        )
                    ),
                    scale = ClickableSurfaceDefaults.scale(focusedScale = 1.1f)
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Text(text = "↷", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }

        // Bottom controls - avec padding safe pour TV
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(horizontal = Spacing.XLarge, vertical = Spacing.Large), // Safe area generous
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Measured width of the progress bar, in pixels
            var progressBarWidth by remember { mutableStateOf(0) }

            // Progress bar - TV friendly avec gestion taps et swipes
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(20.dp) // Plus haute pour TV
                    .onSizeChanged { progressBarWidth = it.width }
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color.White.copy(alpha = 0.3f))
                    .clickable {
                        // Tap simple - dummy action, le pointerInput gère le seek
                    }
                    .pointerInput(Unit) {
                        // A tap turns its x position into a fraction of the measured bar width and
                        // then into a position within playerState.duration. For example, a tap at
                        // x = 250 on a 1000 px bar gives 0.25, and with a duration of 600000 the
                        // target is 150000. Both pointerInput blocks are keyed on Unit and never
                        // restart, but progressBarWidth is a state-backed var read inside the
                        // callback, so each tap sees the latest measured width.
                        detectTapGestures { offset ->
                            val percentage = offset.x / progressBarWidth
                            // toLong truncates toward zero, so the target rounds down to a whole
                            // unit of whatever unit duration uses.
                            val targetPosition = (percentage * playerState.duration).toLong()
                            playerState.seekTo(targetPosition)
                        }
                    }
                    .pointerInput(Unit) {
                        // Every drag move event seeks, so the player follows the finger while the
                        // drag is in progress instead of waiting for it to end. The fraction is
                        // clamped to 0..1, so a finger past either end pins the seek to the start
                        // or the end.
                        detectDragGestures { change, _ ->
                            val newProgress = (change.position.x / progressBarWidth).coerceIn(0f, 1f)
                            // Example on an 800 px bar: a pointer at x = -40 gives -0.05, clamped
                            // to 0, which seeks to 0. At x = 900 it gives 1.125, clamped to 1,
                            // which seeks to the full duration.
                            val targetPosition = (newProgress * playerState.duration).toLong()
                            playerState.seekTo(targetPosition)
                        }
                    }
            ) {
                // Gradient fill
                Box(
                    modifier = Modifier
                        .fillMaxWidth(fraction = playerState.progress)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(10.dp))
                        .background(
                            brush = Brush.horizontalGradient(
                                colors = listOf(
                                    KidsColors.Purple,
                                    KidsColors.Pink,
                                    KidsColors.Cyan
                                )
                            )
                        )
                )
                // Thumb (rocket)
                Box(
                    modifier = Modifier
                        .fillMaxWidth(fraction = playerState.progress)
                        .offset(y = (-6).dp)
                ) {
                    // The box around this text is as wide as playerState.progress times the bar
                    // width, the same fraction as the gradient fill. Aligning the rocket to
                    // CenterEnd therefore keeps it on the right edge of the fill, and the -6 dp
                    // offset lifts it slightly above the bar.
                    Text(text = "🚀", fontSize = 24.sp, modifier = Modifier.align(Alignment.CenterEnd))
                }
            }

            // Time labels
            Spacer(modifier = Modifier.height(Spacing.Small))

            // SpaceBetween pushes the current time to the left edge and the total duration to the
            // right edge, lining them up with the two ends of the progress bar. Both strings come
            // ready-formatted from playerState.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = playerState.currentTimeFormatted,
                    color = KidsColors.Cyan,
                    style = AppTypography.body.copy(fontWeight = FontWeight.Bold)
                )
                Text(
                    text = playerState.durationFormatted,
                    color = Color.White,
                    style = AppTypography.body.copy(fontWeight = FontWeight.Bold)
                )
            }

            // Audio/Subtitle buttons
            Spacer(modifier = Modifier.height(Spacing.Small))

            // The track buttons are centred and appear only when they have something to offer.
            // When neither condition holds, this row has no content.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The subtitle button shows when there is at least one subtitle track.
                if (playerState.subtitleTracks.isNotEmpty()) {
                    // This button only ever passes true, so it opens the subtitle picker. Closing
                    // it is handled by whatever code reads that flag.
                    Surface(
                        onClick = { onSubtitlePickerChange(true) },
                        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(16.dp)),
                        colors = ClickableSurfaceDefaults.colors(
                            containerColor = KidsColors.Purple.copy(alpha = 0.7f),
                            focusedContainerColor = KidsColors.Purple
                        ),
                        border = ClickableSurfaceDefaults.border(
                            focusedBorder = Border(
                                border = BorderStroke(2.dp, Color.White),
                                shape = RoundedCornerShape(16.dp)
                            )
                        )
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = Spacing.Medium, vertical = Spacing.Small),
                            horizontalArrangement = Arrangement.spacedBy(Spacing.Small),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(text = "💬", fontSize = 20.sp)
                            Text(
                                text = "Sous-titres",
                                color = Color.White,
                                style = AppTypography.caption.copy(fontWeight = FontWeight.Bold)
                            )
                        }
                    }
                    // The spacer lives inside the subtitle branch, so the gap is added only when
                    // the subtitle button exists. With just the audio button, there is no stray
                    // leading space.
                    Spacer(modifier = Modifier.width(Spacing.Medium))
                }

                // The audio button needs more than one audio track, because with a single track
                // there is nothing to switch to. A list of size 0 or 1 hides it.
                if (playerState.audioTracks.size > 1) {
                    Surface(
                        onClick = { onAudioPickerChange(true) },
                        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(16.dp)),
                        colors = ClickableSurfaceDefaults.colors(
                            containerColor = KidsColors.Cyan.copy(alpha = 0.7f),
                            focusedContainerColor = KidsColors.Cyan
                        ),
                        border = ClickableSurfaceDefaults.border(
                            focusedBorder = Border(
                                border = BorderStroke(2.dp, Color.White),
                                shape = RoundedCornerShape(16.dp)
                            )
                        )
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = Spacing.Medium, vertical = Spacing.Small),
                            horizontalArrangement = Arrangement.spacedBy(Spacing.Small),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(text = "🔊", fontSize = 20.sp)
                            Text(
                                text = "Audio",
                                color = Color.White,
                                style = AppTypography.caption.copy(fontWeight = FontWeight.Bold)
                            )
                        }
                    }
                }
            }

            // Episodes button (series) or live badge
            Spacer(modifier = Modifier.height(Spacing.Small))

            // Only "series" gets the episodes button. "live" gets the badge in the next branch,
            // and every other type renders nothing after the spacer.
            if (contentType == "series") {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Passing the negation of showEpisodePicker makes this one button both open
                    // and close the episode picker. It relies on the caller feeding back the
                    // updated flag on the next composition.
                    Surface(
                        onClick = { onEpisodePickerChange(!showEpisodePicker) },
                        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(24.dp)),
                        colors = ClickableSurfaceDefaults.colors(
                            containerColor = KidsColors.Yellow.copy(alpha = 0.8f),
                            focusedContainerColor = KidsColors.Yellow
                        ),
                        border = ClickableSurfaceDefaults.border(
                            focusedBorder = Border(
                                border = BorderStroke(4.dp, Color.White),
                                shape = RoundedCornerShape(24.dp)
                            )
                        ),
                        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.05f)
                    ) {
                        // The padding here is larger than on the track buttons, and with the 1.05x
                        // focus scale this becomes the widest bottom control.
                        Row(
                            modifier = Modifier.padding(horizontal = Spacing.XLarge, vertical = Spacing.Medium),
                            horizontalArrangement = Arrangement.spacedBy(Spacing.Small),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(text = "📺", fontSize = 28.sp)
                            Text(
                                text = "Autres épisodes",
                                color = Color.White,
                                style = AppTypography.body.copy(fontWeight = FontWeight.Bold)
                            )
                        }
                    }
                }
            } else if (contentType == "live") {
                // EN DIRECT badge (Live only)
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // The badge is a plain Box with a background, not a Surface, so it has no
                    // click handler and cannot take D-pad focus. Focus moves between the real
                    // controls around it.
                    Box(
                        modifier = Modifier
                            .background(
                                color = KidsColors.Pink,
                                shape = RoundedCornerShape(20.dp)
                            )
                            .padding(horizontal = Spacing.Large, vertical = Spacing.Medium)
                    ) {
                        // The red dot and the label are spaced by Spacing.Small and centred
                        // vertically, so the emoji lines up with the text baseline area whatever
                        // its own glyph height.
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(Spacing.Small),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "🔴",
                                fontSize = 20.sp
                            )
                            // The label text is fixed and is shown only in the "live" branch,
                            // matching the grey placeholder that replaces forward seeking for live
                            // content.
                            Text(
                                text = "EN DIRECT",
                                color = Color.White,
                                style = AppTypography.body.copy(fontWeight = FontWeight.Bold)
                            )
                        }
                    }
                }
            }
        }
    }
}
