/*
 * Draws the series player's bottom on-screen controls and turns each button press into writes on
 * state the caller owns: episode and season counters, picker and selector flags, aspect ratio and
 * the favorite flag. The owning screen passes in the player state, focus requesters, the
 * precomputed next episode and next season, and these MutableState handles, then calls the
 * instance as a composable. Seeking is the one action sent straight to the player, through
 * playerState.seekTo. The caller's own composition reacts to the changed flags and counters, for
 * example by loading another episode or opening a picker.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AspectRatio
import androidx.compose.material.icons.filled.ClosedCaption
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.PlaylistPlay
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obbedex.smartgoiptv.data.local.FavoritesManager
import com.obbedex.smartgoiptv.network.models.SeriesDetails
import com.obbedex.smartgoiptv.network.models.SeriesEpisode
import com.obbedex.smartgoiptv.ui.components.SharedControlButton
import com.obbedex.smartgoiptv.ui.components.SharedProgressBar
import com.obbedex.smartgoiptv.ui.components.VideoAspectRatio
import com.obbedex.smartgoiptv.ui.components.VideoPlayerState

/**
 * Bottom OSD of the series player: progress bar plus the row of control buttons
 * (Episodes, Previous, Next, subtitles, audio, aspect ratio, favorite).
 */
internal class SeriesPlayerOsdContent(
    private val playerState: VideoPlayerState,
    private val progressBarFocusRequester: FocusRequester,
    private val playPauseFocusRequester: FocusRequester,
    private val bottomFirstButtonFocusRequester: FocusRequester,
    private val nextEpisodeInSeason: SeriesEpisode?,
    private val nextSeasonFirstEpisode: SeriesEpisode?,
    private val nextSeasonNum: Int?,
    private val favoritesManager: FavoritesManager,
    private val seriesId: String,
    private val seriesDetails: SeriesDetails,
    private val showEpisodeSelector: MutableState<Boolean>,
    private val showOsd: MutableState<Boolean>,
    private val currentEpisodeNumber: MutableIntState,
    private val showNextEpisode: MutableState<Boolean>,
    private val currentSeasonNumber: MutableIntState,
    private val showSubtitlePicker: MutableState<Boolean>,
    private val showAudioPicker: MutableState<Boolean>,
    private val currentAspectRatio: MutableState<VideoAspectRatio>,
    private val isFavorite: MutableState<Boolean>,
) {
    /**
     * Builds a progress bar over a centered button row on a gradient. Click lambdas read the
     * shared states only when clicked, so a lambda that remember keeps still sees current values.
     */
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
    ) {
        // The gradient runs from transparent at the top to 80% black at the bottom, which darkens
        // only the area behind the controls.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(Color.Transparent, Color.Black.copy(alpha = 0.8f)),
                        ),
                    ).padding(horizontal = 24.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The progress bar gets the same three focus requesters the buttons use, which links
            // focus between it, play/pause and the first bottom button. The seek lambda is rebuilt
            // only when a different playerState is passed in. The right-hand label shows the
            // remaining time, not the total duration.
            SharedProgressBar(
                progress = playerState.progress,
                duration = playerState.duration,
                currentTime = playerState.currentTimeFormatted,
                totalTime = playerState.remainingTimeFormatted,
                onSeek = remember(playerState) { { time -> playerState.seekTo(time) } },
                progressFocusRequester = progressBarFocusRequester,
                playPauseFocusRequester = playPauseFocusRequester,
                bottomControlsFocusRequester = bottomFirstButtonFocusRequester,
            )

            Spacer(modifier = Modifier.height(12.dp))

            // The buttons are centered as a group with 12dp gaps.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement =
                    Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Opens the episode selector and hides the OSD
                SharedControlButton(
                    icon = Icons.Filled.PlaylistPlay,
                    contentDescription = "Episodes",
                    isFocused = false,
                    onClick =
                        remember {
                            {
                                // Both flags change in one click, so the selector replaces the OSD
                                // rather than opening over it.
                                showEpisodeSelector.value = true
                                showOsd.value = false
                            }
                        },
                    focusRequester = playPauseFocusRequester,
                    modifier = Modifier.focusRequester(bottomFirstButtonFocusRequester),
                )

                // The Episodes button above carries bottomFirstButtonFocusRequester, so that is
                // where focus lands when it moves down from the progress bar.
                SharedControlButton(
                    icon = Icons.Filled.SkipPrevious,
                    contentDescription = "Previous",
                    isFocused = false,
                    onClick =
                        remember(playerState) {
                            {
                                // Stops at episode 1. On the first episode the click does nothing
                                // and never moves back into an earlier season.
                                if (currentEpisodeNumber.intValue > 1) {
                                    // Only the counter changes here. The caller is expected to
                                    // load the episode for the new number, and isPlaying is set so
                                    // playback starts.
                                    currentEpisodeNumber.intValue--
                                    playerState.isPlaying = true
                                }
                            }
                        },
                )
                // Next episode in the season, otherwise first episode of the next season
                SharedControlButton(
                    icon = Icons.Filled.SkipNext,
                    contentDescription = "Next",
                    isFocused = false,
                    onClick =
                        remember(
                            nextEpisodeInSeason,
                            playerState,
                            nextSeasonFirstEpisode,
                            nextSeasonNum,
                        ) {
                            {
                                val nextEp = nextEpisodeInSeason
                                // With an in-season next episode, the counter moves up by one, for
                                // example from 4 to 5. nextEp's own episode number is not read.
                                if (nextEp != null) {
                                    currentEpisodeNumber.intValue++
                                    showNextEpisode.value = false
                                    playerState.isPlaying = true
                                } else if (nextSeasonFirstEpisode != null && nextSeasonNum != null) {
                                    // Runs only when both next-season values are non-null. For
                                    // example, finishing the last episode of season 2 sets season
                                    // 3 and then that season's first episode number. If neither
                                    // branch matches, the click does nothing.
                                    currentSeasonNumber.intValue = nextSeasonNum
                                    currentEpisodeNumber.intValue = nextSeasonFirstEpisode.episodeNumber
                                    // Both branches clear showNextEpisode, so any next-episode
                                    // prompt driven by that flag is dismissed on a manual skip.
                                    showNextEpisode.value = false
                                    playerState.isPlaying = true
                                }
                            }
                        },
                )

                // Adds extra space between the episode navigation buttons and the subtitle, audio,
                // aspect and favorite buttons.
                Spacer(modifier = Modifier.width(16.dp))

                // The subtitle button is highlighted only while currentSubtitleIndex is zero or
                // more.
                SharedControlButton(
                    icon = Icons.Filled.ClosedCaption,
                    contentDescription = null,
                    isFocused = playerState.currentSubtitleIndex >= 0,
                    onClick = remember { { showSubtitlePicker.value = true } },
                )
                // Like the subtitle button, it only raises a flag. The caller shows the picker and
                // applies the chosen track.
                SharedControlButton(
                    icon = Icons.Filled.Language,
                    contentDescription = null,
                    isFocused = false,
                    onClick = remember { { showAudioPicker.value = true } },
                )
                // Cycles through the aspect ratio modes
                SharedControlButton(
                    icon = Icons.Filled.AspectRatio,
                    contentDescription = null,
                    isFocused = false,
                    onClick =
                        remember {
                            {
                                val modes = VideoAspectRatio.values()
                                // If the current value is not found, indexOf gives -1, so the next
                                // index is 0 and the first mode is chosen.
                                val currentIdx = modes.indexOf(currentAspectRatio.value)
                                // The modulo wraps the cycle. With four modes, index 3 gives (3 +
                                // 1) % 4 = 0, which returns to the first mode.
                                currentAspectRatio.value = modes[(currentIdx + 1) % modes.size]
                            }
                        },
                )

                // Reading the value during composition subscribes this row to it, so the heart
                // icon and its highlight refresh after a toggle.
                val favoriteActive = isFavorite.value
                SharedControlButton(
                    icon = if (favoriteActive) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                    contentDescription = null,
                    isFocused = favoriteActive,
                    onClick =
                        remember(favoritesManager, seriesId, seriesDetails) {
                            {
                                // The UI flag takes whatever toggleFavorite returns, not a local
                                // negation, so it follows the manager's stored state. A seriesId
                                // that is not numeric is sent as 0.
                                isFavorite.value =
                                    favoritesManager.toggleFavorite(
                                        seriesId.toIntOrNull() ?: 0,
                                        "series",
                                        seriesDetails.name,
                                        "",
                                    )
                            }
                        },
                )
            }
        }
    }

}
