package com.obbedex.smartgoiptv.ui.screens.livetv

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obbedex.smartgoiptv.i18n.LocalStrings
import com.obbedex.smartgoiptv.ui.components.SmartGoIconButton
import com.obbedex.smartgoiptv.ui.components.SmartGoLogo
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoColorScheme
import com.obbedex.smartgoiptv.ui.theme.Spacing

// ---- Channel Row ----

private fun LazyListScope.epgChannelItems(
    channels: List<EpgChannel>,
    onNavigateToChannel: (String) -> Unit,
    colors: SmartGoColorScheme,
    isMobile: Boolean,
    selectedChannelIndex: MutableIntState
) {
    // EPG channels use epgChannelNumber for display
    items(
        count = channels.size,
        key = { index -> channels[index].id }
    ) { index ->
        val id = channels[index].id
        val number = channels[index].epgChannelNumber
        val name = channels[index].name
        val programs = channels[index].programs
        // Selection lives in one shared MutableIntState. Changing it recomposes every visible row,
        // and only the row at this index is expanded.
        val isSelected = index == selectedChannelIndex.intValue
        val showExpanded = isSelected
        // Each row keeps its own remembered interaction source, so focus state persists across
        // recompositions of that row.
        val interactionSource = remember { MutableInteractionSource() }
        val isFocused by interactionSource.collectIsFocusedAsState()
        // Selection takes precedence over focus, so a selected row keeps the stronger tint and
        // border even while focused.
        val rowBg = when {
            isSelected -> colors.primary.copy(alpha = 0.15f)
            isFocused -> colors.primary.copy(alpha = 0.08f)
            else -> colors.backgroundSecondary
        }
        val rowBorder = when {
            isSelected -> Modifier.border(1.dp, colors.primary, RoundedCornerShape(6.dp))
            isFocused -> Modifier.border(0.5.dp, colors.primary.copy(alpha = 0.4f), RoundedCornerShape(6.dp))
            else -> Modifier
        }

        // Channel row — number, logo and name, followed by its programs
        val channelFocusRequester = remember { FocusRequester() }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(channelFocusRequester)
                .focusable(interactionSource = interactionSource)
                .then(rowBorder)
                .background(rowBg, RoundedCornerShape(6.dp))
                .padding(Spacing.small),
            verticalAlignment = Alignment.Top
        ) {
            // Channel info
            Row(
                modifier = Modifier.width(if (isMobile) 80.dp else 120.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Spacing.small)
            ) {
                // The number comes from epgChannelNumber, not from the row's list position.
                AdaptiveText(
                    text = "$number",
                    style = AppTypography.caption,
                    color = colors.textTertiary
                )
                // Mini channel logo — first letter badge
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .background(colors.primary.copy(alpha = 0.2f), RoundedCornerShape(4.dp))
                        .border(0.5.dp, colors.primary.copy(alpha = 0.6f), RoundedCornerShape(4.dp))
                        .onKeyEvent { event ->
                            if (event.type == KeyEventType.KeyDown && event.key == Key.Enter) {
                                // Only Enter on KeyDown opens the channel. Returning false for
                                // every other event lets it continue to other handlers.
                                onNavigateToChannel(id)
                                true
                            } else {
                                false
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The name must not be empty, because first() throws on an empty string.
                    AdaptiveText(
                        text = name.first().uppercase(),
                        style = AppTypography.caption,
                        color = colors.primary
                    )
                }
                AdaptiveText(
                    text = name,
                    style = AppTypography.caption,
                    color = colors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }

            // Programs — shown with text and duration wrapping
            if (showExpanded) {
                // Only the expanded row is a horizontally scrolling list. Its programs are laid
                // out lazily at a fixed 90 dp width each.
                LazyRow(
                    modifier = Modifier
                        .weight(1f)
                        .onKeyEvent { event ->
                            if (event.type == KeyEventType.KeyDown) {
                                // Only KeyDown is handled, so each press moves the selection by
                                // exactly one row. KeyUp and other keys pass through.
                                when (event.key) {
                                    Key.DirectionDown -> {
                                        // Down and Up are consumed even at the first or last
                                        // channel, so focus stays in the guide instead of leaving
                                        // it. The index stays within 0..lastIndex.
                                        if (selectedChannelIndex.intValue < channels.lastIndex) {
                                            selectedChannelIndex.intValue++
                                        }
                                        true
                                    }
                                    Key.DirectionUp -> {
                                        // The index never goes below 0. Moving the selection
                                        // collapses this row and expands the newly selected one.
                                        if (selectedChannelIndex.intValue > 0) {
                                            selectedChannelIndex.intValue--
                                        }
                                        true
                                    }
                                    // Play channel — live TV
                                    Key.Enter -> {
                                        // Enter plays the channel of this row, not of a specific
                                        // program.
                                        onNavigateToChannel(id)
                                        true
                                    }
                                    else -> false
                                }
                            } else false
                        }
                        .focusable()
                        .focusRequester(channelFocusRequester),
                    horizontalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    // Start times must be unique within a channel, because a lazy list rejects
                    // duplicate keys.
                    items(
                        count = programs.size,
                        key = { programIndex -> programs[programIndex].startEpoch }
                    ) { programIndex ->
                        val program = programs[programIndex]
                        Column(
                            modifier = Modifier
                                .width(90.dp)
                                .background(Color(0xFF0A4A6E), RoundedCornerShape(4.dp))
                                .padding(4.dp),
                            verticalArrangement = Arrangement.Center
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                AdaptiveText(
                                    text = program.timeRange,
                                    style = AppTypography.caption,
                                    color = Color(0xFF67E8F9)
                                )
                                // Start and end are epoch milliseconds, so dividing by 60_000
                                // gives whole minutes, rounded down. For example, 5_400_000 ms
                                // gives 90, shown as "1h30m". Minutes are not zero-padded, so 65
                                // shows as "1h5m".
                                val durationMin = ((program.endEpoch - program.startEpoch) / 60_000).toInt()
                                // If the span is under one minute, zero or negative, no duration
                                // label is shown.
                                if (durationMin > 0) {
                                    AdaptiveText(
                                        text = if (durationMin >= 60) "${durationMin / 60}h${durationMin % 60}m" else "${durationMin}m",
                                        style = AppTypography.caption,
                                        color = Color(0xFF67E8F9)
                                    )
                                }
                            }
                            AdaptiveText(
                                text = program.title,
                                style = AppTypography.caption,
                                color = Color.White,
                                maxLines = 2
                            )
                        }
                    }
                }
            } else {
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .height(36.dp),
                    horizontalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                // Collapsed rows show at most the first five programs, each with an equal share of
                // the remaining width.
                for (program in programs.take(5)) {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .background(Color(0xFF0A4A6E), RoundedCornerShape(4.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        AdaptiveText(
                            text = program.timeRange,
                            style = AppTypography.caption,
                            color = Color(0xFF67E8F9),
                            maxLines = 1
                        )
                    }
                }
                // The badge counts what was not drawn. For example, 8 programs give five boxes
                // plus "+3". With five or fewer programs there is no badge.
                if (programs.size > 5) {
                        Box(
                            modifier = Modifier
                                .width(30.dp)
                                .fillMaxHeight()
                                .background(Color(0xFF0A4A6E), RoundedCornerShape(4.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            AdaptiveText(
                                text = "+${programs.size - 5}",
                                style = AppTypography.caption,
                                color = Color(0xFF67E8F9)
                            )
                        }
                    }
                }
            }
        }
    }
}

// ---- Header ----

@Composable
private fun EpgHeader(
    onBackClick: () -> Unit,
    colors: SmartGoColorScheme,
    isMobile: Boolean = false
) {
    val strings = LocalStrings.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.backgroundSurface)
            .padding(
                horizontal = if (isMobile) Spacing.small else Spacing.large,
                vertical = if (isMobile) Spacing.small else Spacing.medium
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Left side: back button + logo
        Row(
            horizontalArrangement = Arrangement.spacedBy(if (isMobile) Spacing.small else Spacing.medium),
            verticalAlignment = Alignment.CenterVertically
        ) {
            SmartGoIconButton(
                onClick = onBackClick
            ) {
                AdaptiveText(
                    text = "←",
                    style = AppTypography.body.copy(fontSize = if (isMobile) 14.sp else 18.sp),
                    color = colors.textPrimary
                )
            }
            // The logo is left out on mobile to save header width.
            if (!isMobile) {
                SmartGoLogo()
            }
        }

        // The title sits between the back button and the time, because the row uses SpaceBetween.
        AdaptiveText(
            text = strings.epgGuide,
            style = if (isMobile) AppTypography.title else AppTypography.headline,
            color = colors.textPrimary
        )

        AdaptiveText(
            text = "20:32",
            style = if (isMobile) AppTypography.caption.copy(fontWeight = FontWeight.Bold) else AppTypography.subHeadline.copy(fontWeight = FontWeight.Bold),
            color = colors.textPrimary
        )
    }
}
