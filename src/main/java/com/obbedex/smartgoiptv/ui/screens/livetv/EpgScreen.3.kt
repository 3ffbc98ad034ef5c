package com.obbedex.smartgoiptv.ui.screens.livetv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyRow
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoColorScheme
import com.obbedex.smartgoiptv.ui.theme.Spacing

@Composable
private fun TimeSlotRow(
    timeSlots: List<String>,
    currentTimeIndex: Int,
    colors: SmartGoColorScheme,
    isMobile: Boolean = false
) {
    val strings = localStrings.current
    val channelColumnWidth = if (isMobile) 80.dp else 160.dp
    // Every slot has this fixed width, so labels longer than the width do not widen their cell.
    val timeSlotWidth = if (isMobile) 60.dp else 120.dp

    // Always use horizontal scroll - time slots remain on one line
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.backgroundElevated)
            .padding(vertical = Spacing.small),
        verticalAlignment = Alignment.Top
    ) {
        // Channel column header
        Box(
            modifier = Modifier
                .width(channelColumnWidth)
                .padding(start = if (isMobile) Spacing.small else Spacing.medium),
            contentAlignment = Alignment.TopStart
        ) {
            AdaptiveText(
                text = strings.channels,
                style = AppTypography.caption.copy(
                    fontSize = if (isMobile) 10.sp else 12.sp,
                    fontWeight = FontWeight.Bold
                ),
                color = colors.textSecondary
            )
        }

        // Time slots - horizontally scrollable (always enabled)
        // remember with stable key to avoid recreating LazyListScope lambda on every recomposition
        val timeSlotContent: LazyListScope.() -> Unit = remember(
            timeSlots, timeSlotWidth, isMobile, currentTimeIndex, colors
        ) {
            {
                // This lambda captures timeSlots, timeSlotWidth, isMobile, currentTimeIndex and
                // colors. Each must stay in the remember keys above, or a change would keep
                // drawing stale values. An index outside timeSlots, such as -1, highlights no
                // slot, and an empty list gives an empty row.
                items(timeSlots.size) { index ->
                    val isCurrentTime = index == currentTimeIndex
                    // The current slot gets the accent color at 20% alpha, which keeps its label
                    // readable on top.
                    Box(
                        modifier = Modifier
                            .width(timeSlotWidth)
                            .background(
                                if (isCurrentTime) colors.accentPrimary.copy(alpha = 0.2f) else Color.Transparent
                            )
                            .padding(horizontal = if (isMobile) 2.dp else 4.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        AdaptiveText(
                            text = timeSlots[index],
                            style = AppTypography.caption.copy(
                                fontSize = if (isMobile) 9.sp else 11.sp,
                                fontWeight = if (isCurrentTime) FontWeight.Bold else FontWeight.Normal
                            ),
                            color = if (isCurrentTime) colors.accentPrimary else colors.textSecondary
                        )
                    }
                }
            }
        }
        // spacedBy(0.dp) keeps the cells flush, so slot i starts at i times the slot width. On
        // desktop, slot 3 begins 360dp into the scrolling content. The end padding lets the last
        // slot scroll clear of the edge.
        AdaptiveLazyRow(
            contentPadding = PaddingValues(end = if (isMobile) Spacing.small else Spacing.medium),
            horizontalArrangement = Arrangement.spacedBy(0.dp),
            content = timeSlotContent
        )
    }
}
