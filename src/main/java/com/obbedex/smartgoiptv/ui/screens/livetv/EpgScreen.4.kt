package com.obbedex.smartgoiptv.ui.screens.livetv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyRow
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoColorScheme
import com.obbedex.smartgoiptv.ui.theme.Spacing
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Draws one channel's row: the channel's logo and name, then a lazy strip of its programs.
@Composable
internal fun EpgChannelRow(
    channel: EpgChannel,
    isSelected: Boolean,
    onChannelClick: () -> Unit,
    colors: SmartGoColorScheme,
    isMobile: Boolean = false
) {
    // On mobile the channel column, row and logo shrink to roughly half or two thirds of their
    // desktop size.
    val channelWidth = if (isMobile) 80.dp else 160.dp
    val rowHeight = if (isMobile) 70.dp else 100.dp
    val logoSize = if (isMobile) 32.dp else 48.dp
    
    // The fixed row height bounds every child that uses fillMaxHeight, both the channel panel and
    // each program card.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(rowHeight),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Channel Info
        AdaptiveSurface(
            onClick = onChannelClick,
            modifier = Modifier
                .width(channelWidth)
                .fillMaxHeight(),
            shape = RoundedCornerShape(if (isMobile) 8.dp else 12.dp),
            if (isSelected) colors.brandPrimary.copy(alpha = 0.2f) else colors.backgroundElevated,
            colors.brandPrimary.copy(alpha = 0.3f),
            colors.brandPrimary,
            2.dp
        ) {
            if (isMobile) {
                Column(
                    modifier = Modifier.fillMaxSize().padding(Spacing.xSmall),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(
                        modifier = Modifier
                            .size(logoSize)
                            .clip(RoundedCornerShape(6.dp))
                            .background(colors.backgroundPrimary),
                        contentAlignment = Alignment.Center
                    ) {
                        AdaptiveText(
                            text = channel.id,
                            style = AppTypography.caption.copy(fontWeight = FontWeight.Bold),
                            color = colors.textPrimary
                        )
                    }
                    // On mobile the name sits below the logo box, in 9sp text cut to one line, to
                    // fit the 80dp column.
                    AdaptiveText(
                        text = channel.name,
                        style = AppTypography.caption.copy(fontSize = 9.sp, fontWeight = FontWeight.Bold),
                        color = colors.textPrimary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            } else {
                Row(
                    modifier = Modifier.fillMaxSize().padding(Spacing.small),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Spacing.small)
                ) {
                    Box(
                        modifier = Modifier
                            .size(logoSize)
                            .clip(RoundedCornerShape(8.dp))
                            .background(colors.backgroundPrimary),
                        contentAlignment = Alignment.Center
                    ) {
                        AdaptiveText(
                            text = channel.id,
                            style = AppTypography.subHeadline.copy(fontWeight = FontWeight.Bold),
                            color = colors.textPrimary
                        )
                    }
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        AdaptiveText(
                            text = channel.name,
                            style = AppTypography.body.copy(fontWeight = FontWeight.Bold),
                            color = colors.textPrimary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        AdaptiveText(
                            text = "Ch ${channel.id}",
                            style = AppTypography.caption,
                            color = colors.textSecondary
                        )
                    }
                }
            }
        }
        
        // The lane after this spacer is weighted, so it takes all width left after the fixed
        // channel column and spacer.
        Spacer(modifier = Modifier.width(Spacing.small))
        
        // Programs Lane
        AdaptiveLazyRow(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(if (isMobile) 2.dp else 4.dp)
        ) {
            // Cards appear in list order; nothing here sorts programs by start time.
            items(channel.programs.size) { index ->
                val program = channel.programs[index]
                // Start is inclusive and end exclusive, so at a boundary where one program ends
                // and the next begins, only the next one is highlighted.
                val isNowPlaying = program.startTime <= System.currentTimeMillis() && program.endTime > System.currentTimeMillis()
                // Duration is in milliseconds, the same unit as the per-day divisor below.
                val duration = program.endTime - program.startTime
                // Scales by the share of a day the program covers, capped at half a day. A 2-hour
                // program gives 7,200,000 / 86,400,000 ≈ 0.083, so a desktop card is 200 + 0.083 ×
                // 600 ≈ 250dp. Anything 12 hours or longer stops growing at 500dp (mobile: 270dp).
                val widthPercent = (duration.toFloat() / (24 * 60 * 60 * 1000)).coerceAtMost(0.5f)
                val cardWidth = (if (isMobile) 120.dp else 200.dp) + (widthPercent * (if (isMobile) 300.dp else 600.dp))
                
                Box(
                    modifier = Modifier
                        .width(cardWidth)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(if (isMobile) 6.dp else 8.dp))
                        .background(
                            if (isNowPlaying) colors.brandPrimary.copy(alpha = 0.3f) else colors.backgroundElevated.copy(alpha = 0.5f)
                        )
                ) {
                    // SpaceBetween keeps the title at the top and the time range at the bottom of
                    // every card.
                    Column(
                        modifier = Modifier.fillMaxSize().padding(if (isMobile) 4.dp else Spacing.xSmall),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Mobile cards allow one title line and desktop cards two, and longer
                        // titles end in an ellipsis.
                        AdaptiveText(
                            text = program.title,
                            style = (if (isMobile) AppTypography.caption else AppTypography.subHeadline).copy(fontWeight = FontWeight.Bold),
                            color = colors.textPrimary,
                            maxLines = if (isMobile) 1 else 2,
                            overflow = TextOverflow.Ellipsis
                        )
                        AdaptiveText(
                            text = "${formatTime(program.startTime)} - ${formatTime(program.endTime)}",
                            style = AppTypography.caption.copy(fontSize = if (isMobile) 8.sp else 11.sp),
                            color = colors.textSecondary
                        )
                    }
                }
            }
        }
    }
}

private fun formatTime(timestamp: Long): String {
    // A new formatter is built on every call, so no SimpleDateFormat instance is shared between
    // callers. It uses the device's default locale and time zone, and HH gives 24-hour times.
    val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
    return sdf.format(Date(timestamp))
}
