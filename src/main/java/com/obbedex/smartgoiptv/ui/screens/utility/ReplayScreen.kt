/*
 * Builds the catch-up TV screen: a top bar, a row of replay-date chips, a row of genre chips, and
 * a vertical list of channels, each with a horizontal row of programme cards. All data comes from
 * ReplayViewModel. The screen reads its dates, genres, programmes and stream states, maps the
 * programmes into ReplayChannel and ReplayProgram values for display, and sends chip and card taps
 * back as selectDate, setGenreFilter and loadReplayStream calls. A card tap starts a stream
 * request; the screen waits for the stream state to turn successful, clears it, and hands a URL to
 * onPlayReplay. Durations and air times are worked out from each programme's start and end strings
 * on every recomposition.
 */
package com.obbedex.smartgoiptv.ui.screens.utility

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.obbedex.smartgoiptv.R
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.ui.components.SmartGoIconButton
import com.obbedex.smartgoiptv.ui.components.SmartGoLogo
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyColumn
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyRow
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoColorScheme
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing
import com.obbedex.smartgoiptv.ui.viewmodels.DatesState
import com.obbedex.smartgoiptv.ui.viewmodels.ProgramsState
import com.obbedex.smartgoiptv.ui.viewmodels.ReplayGenresState
import com.obbedex.smartgoiptv.ui.viewmodels.ReplayStreamState
import com.obbedex.smartgoiptv.ui.viewmodels.ReplayViewModel
import com.obbedex.smartgoiptv.ui.viewmodels.contextViewModel
import java.time.Duration
import java.time.LocalDateTime

// =====================================================================
// Replay/Catch-up TV Screen
// =====================================================================
@Composable
fun ReplayScreen(
    onBack: () -> Unit,
    onPlayReplay: (String) -> Unit
) {
    val colors = SmartGoThemeColors.colors
    // The factory lambda passes its single argument straight to the ReplayViewModel constructor,
    // and the same instance is read by every part of the screen below.
    val viewModel = contextViewModel { ReplayViewModel(it) }
    // Keyed on Unit, this runs once when the screen enters composition and not again on
    // recomposition, so redraws do not repeat the call.
    LaunchedEffect(Unit) { viewModel.initializeIfNeeded() }

    // The server's replay dates, today first; a chip loads that date's programmes.
    val days = (viewModel.datesState as? DatesState.Success)?.dates.orEmpty()
    // Until the genres arrive, or if they fail, this list is empty and the genre row shows only
    // the "All" chip.
    val genres = (viewModel.genresState as? ReplayGenresState.Success)?.genres.orEmpty()

    // The selected date's programmes, by channel, narrowed to the selected genre. Each id must be
    // unique because it is the lazy list key below, and duplicate keys make a lazy list throw.
    val channels = viewModel.getFilteredPrograms()?.channels.orEmpty().map { channel ->
        ReplayChannel(
            channel.channelId.toString(),
            channel.name,
            "\uD83D\uDCFA",
            channel.programs.orEmpty().map { ReplayProgram(it.id, it.title, it.startTime.substringAfter('T').take(5), replayDuration(it.startTime, it.endTime), it.genre.orEmpty()) }
        )
    }

    // A programme click asks for its replay stream; once it arrives, its URL goes to the player.
    LaunchedEffect(viewModel.streamState) {
        // The effect restarts on every change of streamState, and loading and error states leave
        // at this early return. Clearing comes before navigation so the same Success value cannot
        // send the player the stream again when the effect next runs. The URL is taken from
        // streamUrl, then hlsUrl, then sourceUrl; if all three are null nothing is played and no
        // message is shown.
        val stream = (viewModel.streamState as? ReplayStreamState.Success)?.stream ?: return@LaunchedEffect
        viewModel.clearReplayStreamState()
        (stream.streamUrl ?: stream.hlsUrl ?: stream.sourceUrl)?.let(onPlayReplay)
    }

    // The header parts take their natural height first, and the channel list at the bottom gets
    // the remaining height through weight(1f) and scrolls within it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.backgroundPrimary)
    ) {
        // Top Bar
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.backgroundSurface)
                .padding(horizontal = Spacing.xLarge, vertical = Spacing.medium),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Spacing.medium)
            ) {
                // The back button calls onBack directly and does not touch view model state, so
                // any selected date and genre stay with the view model.
                SmartGoIconButton(onClick = onBack) {
                    AdaptiveText("\u2190", style = AppTypography.body.copy(fontSize = 18.sp),
                        color = colors.textPrimary)
                }
                SmartGoLogo()
            }
            AdaptiveText("Catch-up TV", style = AppTypography.headline, color = colors.textPrimary)
            AdaptiveSurface(
                onClick = {},
                shape = RoundedCornerShape(12.dp),
                containerColor = colors.backgroundElevated,
                focusedContainerColor = colors.backgroundElevated
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = Spacing.medium, vertical = Spacing.small),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Spacing.small)
                ) {
                    AdaptiveText("\u23F0", style = AppTypography.body.copy(fontSize = 16.sp))
                    AdaptiveText("Available for 7 days", style = AppTypography.caption, color = colors.textSecondary)
                }
            }
        }

        // Header
        Column(modifier = Modifier.padding(horizontal = Spacing.xLarge, vertical = Spacing.large)) {
            AdaptiveText(
                text = "Watch What You Missed",
                style = AppTypography.display,
                color = colors.textPrimary
            )
            AdaptiveText(
                text = "Replay past programs from the last 7 days",
                style = AppTypography.body,
                color = colors.textSecondary
            )
        }

        // Day Selector
        AdaptiveLazyRow(
            modifier = Modifier.padding(horizontal = Spacing.xLarge, vertical = Spacing.small),
            horizontalArrangement = Arrangement.spacedBy(Spacing.small)
        ) {
            // A tap loads that date; the chip of the view model's selected date shows selected.
            items(days.size) { index ->
                ReplayChip(days[index].label ?: days[index].date, days[index].date == viewModel.selectedDate, colors) {
                    // The chip shows the day's label, or the raw date string when the label is
                    // null. Selection compares date strings with viewModel.selectedDate, so the
                    // highlighted chip follows the view model rather than the last tap.
                    viewModel.selectDate(days[index].date)
                }
            }
        }

        // Genre Selector: "All" clears the filter.
        AdaptiveLazyRow(
            modifier = Modifier.padding(horizontal = Spacing.xLarge, vertical = Spacing.small),
            horizontalArrangement = Arrangement.spacedBy(Spacing.small)
        ) {
            // A null selectedGenre means no filter, which is what marks "All" as selected. Genre
            // chips compare by name, so two genres with the same name are highlighted and filtered
            // together.
            item { ReplayChip(localStrings.current.viewAll, viewModel.selectedGenre == null, colors) { viewModel.setGenreFilter(null) } }
            items(genres.size) { index ->
                ReplayChip(genres[index].name, viewModel.selectedGenre == genres[index].name, colors) {
                    viewModel.setGenreFilter(genres[index].name)
                }
            }
        }
        // Why the programmes or the stream could not be had.
        ((viewModel.programsState as? ProgramsState.Error)?.message ?: (viewModel.streamState as? ReplayStreamState.Error)?.message)?.let {
            // A programmes error takes precedence, and a stream error shows only when the
            // programmes state is not an error, so at most one message appears.
            AdaptiveText(it, modifier = Modifier.padding(horizontal = Spacing.xLarge), style = AppTypography.caption, color = colors.textSecondary)
        }

        Spacer(modifier = Modifier.height(Spacing.medium))

        // Programs by Channel
        AdaptiveLazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(bottom = 100.dp),
            verticalArrangement = Arrangement.spacedBy(Spacing.large)
        ) {
            // The key is channelId as a string. The click handler turns it back with toInt, which
            // holds while the id fits in an Int: channel 42 is keyed as "42" and loads with 42.
            // loadReplayStream takes the programme id first and the channel id second, the reverse
            // of the callback's order.
            items(channels.size, key = { channels[it].id }) { channelIndex ->
                ChannelReplayRow(
                    channel = channels[channelIndex],
                    colors = colors,
                    onProgramClick = { channelId, programId -> viewModel.loadReplayStream(programId, channelId.toInt()) }
                )
            }
        }
    }
}

/** A date or genre chip; every chip uses brandPrimary when focused, like the selected one. */
@Composable
private fun ReplayChip(text: String, isSelected: Boolean, colors: SmartGoColorScheme, onClick: () -> Unit) {
    // Selected chips get bold white text on brandPrimary. Unselected ones keep textSecondary text,
    // and that colour stays when focused, so a focused unselected chip shows secondary text on
    // brandPrimary.
    AdaptiveSurface(
        onClick = onClick,
        shape = CircleShape,
        containerColor = if (isSelected) colors.brandPrimary else colors.backgroundElevated,
        focusedContainerColor = colors.brandPrimary
    ) {
        AdaptiveText(
            modifier = Modifier.padding(horizontal = Spacing.medium, vertical = Spacing.small),
            text = text,
            style = AppTypography.body.copy(fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal),
            color = if (isSelected) Color.White else colors.textSecondary
        )
    }
}

/** A programme's length as the cards show it: "2h 30m", "1h" or "55m". */
private fun replayDuration(start: String, end: String): String {
    // Both strings must parse as ISO local date-times with no zone offset, and any parse failure
    // falls back to zero minutes. toMinutes truncates, so a span of 59 minutes 59 seconds counts
    // as 59.
    val minutes = runCatching { Duration.between(LocalDateTime.parse(start), LocalDateTime.parse(end)).toMinutes() }.getOrDefault(0L)
    // Hours appear only when positive. Minutes appear when positive or when the whole span is
    // zero. A 150-minute span gives "2h" and "30m", joined as "2h 30m". A 60-minute span gives
    // "1h" alone because its 0 minutes are dropped. Zero, or a failed parse, gives "0m". An end
    // before the start makes both parts zero or negative, both filters drop them, and the result
    // is an empty string.
    return listOfNotNull((minutes / 60).takeIf { it > 0 }?.let { "${it}h" }, (minutes % 60).takeIf { it > 0 || minutes == 0L }?.let { "${it}m" }).joinToString(" ")
}

// =====================================================================
// Channel row with its replayable programs
// =====================================================================
@Composable
private fun ChannelReplayRow(
    channel: ReplayChannel,
    colors: SmartGoColorScheme,
    onProgramClick: (channelId: String, programId: String) -> Unit
) {
    // Draws a header with icon, name and programme count above a horizontally scrolling row of
    // cards. A card tap reports this channel's id together with the programme's id.
    Column(modifier = Modifier.padding(horizontal = Spacing.xLarge)) {
        // Channel Header
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Spacing.medium)
        ) {
            // channel.icon holds the same fixed glyph for every channel, set where the channels
            // are built, centred in a 40dp circle.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(colors.backgroundElevated),
                contentAlignment = Alignment.Center
            ) {
                AdaptiveText(channel.icon, style = AppTypography.body.copy(fontSize = 20.sp))
            }
            AdaptiveText(
                text = channel.name,
                style = AppTypography.subHeadline.copy(fontWeight = FontWeight.Bold),
                color = colors.textPrimary
            )
            // The count is the size of the programme list passed in, so it matches the number of
            // cards in the row below.
            AdaptiveText(
                text = "${channel.programs.size} programs",
                style = AppTypography.caption,
                color = colors.textMuted
            )
        }

        Spacer(modifier = Modifier.height(Spacing.medium))

        // Programs Row
        AdaptiveLazyRow(
            horizontalArrangement = Arrangement.spacedBy(Spacing.medium)
        ) {
            // Cards are addressed by index without keys, so when the programme list changes, cards
            // are matched by position.
            items(channel.programs.size) { progIndex ->
                val program = channel.programs[progIndex]
                ReplayProgramCard(
                    program = program,
                    colors = colors,
                    onClick = { onProgramClick(channel.id, program.id) }
                )
            }
        }
    }
}

// =====================================================================
// Replay Program Card
// =====================================================================
@Composable
private fun ReplayProgramCard(
    program: ReplayProgram,
    colors: SmartGoColorScheme,
    onClick: () -> Unit
) {
    // Each card has a fixed 280dp width. When focused it scales up by 5 percent and gains a 2dp
    // brandPrimary border.
    AdaptiveSurface(
        onClick = onClick,
        modifier = Modifier.width(280.dp),
        shape = RoundedCornerShape(12.dp),
        containerColor = colors.backgroundSurface,
        focusedContainerColor = colors.backgroundElevated,
        focusedBorderColor = colors.brandPrimary,
        focusedBorderWidth = 2.dp,
        focusScale = 1.05f
    ) {
        Column {
            // Thumbnail
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(158.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Every card loads the same bundled drawable, with the programme title as its
                // description. The gradient box drawn after it darkens the picture toward the
                // bottom, under the white air-time text.
                AsyncImage(
                    model = R.drawable.tv_banner,
                    contentDescription = program.title,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)),
                    contentScale = ContentScale.Crop
                )

                // Gradient overlay
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                colors = listOf(
                                    Color.Transparent,
                                    Color.Black.copy(alpha = 0.7f)
                                )
                            )
                        )
                )

                // REPLAY Badge (top-left)
                Box(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(Spacing.small)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFFF59E0B))
                        .padding(horizontal = Spacing.small, vertical = 2.dp)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        AdaptiveText("\u21BA", style = AppTypography.body.copy(fontSize = 12.sp), color = Color.Black)
                        AdaptiveText(
                            "REPLAY",
                            style = AppTypography.caption.copy(fontSize = 10.sp, fontWeight = FontWeight.Bold),
                            color = Color.Black
                        )
                    }
                }

                // Duration badge (top-right)
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(Spacing.small)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color.Black.copy(alpha = 0.7f))
                        .padding(horizontal = Spacing.small, vertical = 2.dp)
                ) {
                    // Shows the string built by replayDuration, so the badge reads "0m" when the
                    // times could not be parsed and is blank when the end precedes the start.
                    AdaptiveText(
                        program.duration,
                        style = AppTypography.caption.copy(fontSize = 10.sp, fontWeight = FontWeight.Bold),
                        color = Color.White
                    )
                }

                // Play button (center)
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(colors.brandPrimary.copy(alpha = 0.9f)),
                    contentAlignment = Alignment.Center
                ) {
                    // The circle and glyph are drawn only; the whole surrounding card is the click
                    // target.
                    AdaptiveText("\u25B6", style = AppTypography.body.copy(fontSize = 20.sp), color = Color.White)
                }

                // Time badge (bottom-left)
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(Spacing.small)
                ) {
                    // The air time is the first five characters after the first 'T' of the start
                    // string, so a time part of 20:30:00 reads "Aired at 20:30". A start string
                    // without 'T' shows its own first five characters.
                    AdaptiveText(
                        "Aired at ${program.airTime}",
                        style = AppTypography.caption,
                        color = Color.White
                    )
                }
            }

            // Content Info
            Column(
                modifier = Modifier.padding(Spacing.medium)
            ) {
                // Long titles are cut to one line with an ellipsis, so a title never makes the
                // card taller.
                AdaptiveText(
                    program.title,
                    style = AppTypography.body.copy(fontWeight = FontWeight.Bold),
                    color = colors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                Spacer(modifier = Modifier.height(4.dp))

                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.small),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(colors.brandPrimary.copy(alpha = 0.2f))
                            .padding(horizontal = Spacing.small, vertical = 2.dp)
                    ) {
                        // The genre is an empty string when the programme had none, and the tinted
                        // pill is then drawn with no text in it.
                        AdaptiveText(program.genre, style = AppTypography.caption, color = colors.brandPrimary)
                    }
                    AdaptiveText("\u2022", style = AppTypography.body, color = colors.textMuted)
                    AdaptiveText(
                        "Expires in 6 days",
                        style = AppTypography.caption,
                        color = colors.textMuted
                    )
                }
            }
        }
    }
}
