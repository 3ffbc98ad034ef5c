/*
 * Renders a download queue screen with Compose. The top-level composable reads the active
 * downloads from a view model, maps them to display items, and then draws three parts: a header
 * with bulk pause and cancel actions, a row of per-status counts, and a lazy list of per-download
 * cards. The list builds per-item callbacks that send pause, resume and cancel back to the view
 * model by the item's id, so the cards hold no state of their own. The exact status strings
 * "Downloading", "Queued" and "Paused" drive the counts, the colors and the pause/resume glyph in
 * both helper composables. Any other status gets muted coloring and the pause glyph.
 */
package com.obbedex.smartgoiptv.ui.screens.downloads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.obbedex.smartgoiptv.R
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.components.SmartGoIconButton
import com.obbedex.smartgoiptv.ui.components.SmartGoLogo
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyColumn
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoColorScheme
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

/**
 * DownloadQueueScreen - Displays download queue with progress, speed, and controls.
 */

@Composable
fun DownloadQueueScreen(
    onBackClick: () -> Unit,
) {
    // The scheme is read once here and passed as a parameter into StatCard and QueueItemCard, so
    // every part of the screen draws from the same color set.
    val colors = SmartGoThemeColors.colors
    
    // The active downloads of the view model, in the server's order, which sets the "#n" position
    // each card shows. Progress is a 0f..1f fraction, and entries at 0f draw no progress bar.
    val viewModel = downloadsViewModel()
    // The mapping runs each time this function recomposes, and nothing here caches it. The counts
    // and cards reflect whatever the view model returns at that moment.
    val queue = viewModel.getActiveDownloads().map { it.toQueueItem() }
    
    // The header and stats rows take their natural height, and the list below takes the remaining
    // space through its weight.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.backgroundPrimary),
    ) {
        // Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.backgroundSurface)
                .padding(horizontal = Spacing.xLarge, vertical = Spacing.medium),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Grouping the back button and logo leaves the header with three children, so
            // SpaceBetween puts this group at the left edge, the title in the middle and the
            // action group at the right.
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SmartGoIconButton(onClick = onBackClick) {
                    AdaptiveText(text = "←", style = AppTypography.body.copy(fontSize = 18.sp), color = colors.textPrimary)
                }
                SmartGoLogo()
            }
            AdaptiveText(
                text = "Download Queue",
                style = AppTypography.headline,
                color = colors.textPrimary,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
            ) {
                // The view model's bulk methods are passed by reference, so these buttons call
                // them with no arguments and need no item ids.
                AdaptiveSurface(
                    onClick = viewModel::pauseAllDownloads,
                    shape = RoundedCornerShape(12.dp),
                    containerColor = colors.backgroundElevated,
                    contentColor = colors.brandPrimary,
                ) {
                    AdaptiveText(
                        text = "⏸ Pause All",
                        style = AppTypography.caption.copy(fontWeight = FontWeight.SemiBold),
                        color = colors.textPrimary,
                        modifier = Modifier.padding(horizontal = Spacing.medium, vertical = Spacing.small),
                    )
                }
                // The destructive action uses the same fixed color as the per-card cancel button,
                // at 0.2 alpha for the container and full opacity for the text.
                AdaptiveSurface(
                    onClick = viewModel::cancelAllDownloads,
                    shape = RoundedCornerShape(12.dp),
                    containerColor = Color(0xFFDC2626).copy(alpha = 0.2f),
                    contentColor = Color(0xFFDC2626),
                ) {
                    AdaptiveText(
                        text = "✕ Cancel All",
                        style = AppTypography.caption.copy(fontWeight = FontWeight.SemiBold),
                        color = Color(0xFFDC2626),
                        modifier = Modifier.padding(horizontal = Spacing.medium, vertical = Spacing.small),
                    )
                }
            }
        }
        
        // Stats Row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Spacing.xLarge, vertical = Spacing.medium),
            horizontalArrangement = Arrangement.spacedBy(Spacing.large),
        ) {
            // The counts follow the queue's statuses.
            StatCard("Active", queue.count { it.status == "Downloading" }.toString(), "⬇", colors.brandPrimary, colors)
            // Statuses are matched as exact strings, so a status outside the three counted values
            // adds to no tile. Example: statuses Downloading, Paused, Paused, Failed give Active
            // 1, Queued 0 and Paused 2, and the Failed entry is counted nowhere. This tile's color
            // matches the one QueueItemCard uses for "Queued".
            StatCard("Queued", queue.count { it.status == "Queued" }.toString(), "⏳", Color(0xFFEAB308), colors)
            StatCard("Paused", queue.count { it.status == "Paused" }.toString(), "⏸", colors.textMuted, colors)
        }
        
        // Queue List
        AdaptiveLazyColumn(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = AdaptiveSpacing.screenPadding()),
            contentPadding = PaddingValues(bottom = 100.dp),
            verticalArrangement = Arrangement.spacedBy(AdaptiveSpacing.itemSpacing()),
            content = {
                items(
                    count = queue.size,
                ) { index ->
                    val item = queue[index]
                    // Positions are one-based, so index 0 shows "#1". The toggle reads the status
                    // captured when this item was composed. "Paused" calls resumeDownload, and any
                    // other status, including "Queued", calls pauseDownload. Both branches and
                    // cancel pass the item's id.
                    QueueItemCard(
                        item, index + 1, colors,
                        onPauseOrResume = {
                            if (item.status == "Paused") viewModel.resumeDownload(item.id) else viewModel.pauseDownload(item.id)
                        },
                        onCancel = { viewModel.cancelDownload(item.id) }
                    )
                }
            }
        )
    }
}

/**
 * Draws one summary tile with the icon in the caller's accent color on the left, and the value
 * stacked above its label on the right. The value arrives already formatted as a string.
 */
@Composable
private fun StatCard(
    label: String,
    value: String,
    icon: String,
    color: Color,
    colors: SmartGoColorScheme,
) {
    AdaptiveSurface(
        onClick = {},
        shape = RoundedCornerShape(12.dp),
        containerColor = colors.backgroundElevated,
        contentColor = colors.backgroundElevated,
    ) {
        // Padding and the gap between icon and text both use the adaptive item spacing, so the
        // tile scales with the same spacing the list uses.
        Row(
            modifier = Modifier.padding(AdaptiveSpacing.itemSpacing()),
            horizontalArrangement = Arrangement.spacedBy(AdaptiveSpacing.itemSpacing()),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AdaptiveText(icon, style = AppTypography.body.copy(fontSize = 20.sp), color = color)
            Column {
                AdaptiveText(value, style = AppTypography.subHeadline.copy(fontWeight = FontWeight.Bold), color = colors.textPrimary)
                AdaptiveText(label, style = AppTypography.caption, color = colors.textSecondary)
            }
        }
    }
}

/**
 * Lays out one download as a single row: a position badge, a thumbnail, a text column that absorbs
 * the leftover width, a speed/status column, and two round action buttons. All behavior comes from
 * the two callbacks the caller passes in.
 */
@Composable
private fun QueueItemCard(
    item: QueueItem,
    position: Int,
    colors: SmartGoColorScheme,
    onPauseOrResume: () -> Unit,
    onCancel: () -> Unit
) {
    // "Downloading" uses the brand color and "Queued" a fixed color matching its stat tile.
    // "Paused" and any unrecognized status fall to the muted color.
    val statusColor = when (item.status) {
        "Downloading" -> colors.brandPrimary
        "Queued" -> Color(0xFFEAB308)
        else -> colors.textMuted
    }

    AdaptiveSurface(
        onClick = {},
        shape = RoundedCornerShape(16.dp),
        containerColor = colors.backgroundSurface,
        contentColor = colors.backgroundElevated,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AdaptiveSpacing.itemSpacing()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Position Number
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(colors.backgroundElevated),
                contentAlignment = Alignment.Center,
            ) {
                // The badge shows the caller-supplied one-based position, not anything stored on
                // the item.
                AdaptiveText(
                    text = "#$position",
                    style = AppTypography.caption.copy(fontWeight = FontWeight.Bold),
                    color = colors.textMuted,
                )
            }
            
            Spacer(modifier = Modifier.width(AdaptiveSpacing.itemSpacing()))
            
            // Thumbnail
            Box(
                modifier = Modifier
                    .size(80.dp, 45.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.TopStart,
            ) {
                // Every card loads the same bundled tv_banner drawable whatever the item. The
                // item's title is used only as the image's accessibility description. Crop fills
                // the fixed 80x45 dp box without letterboxing.
                AsyncImage(
                    model = R.drawable.tv_banner,
                    contentDescription = item.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
            
            Spacer(modifier = Modifier.width(AdaptiveSpacing.itemSpacing()))
            
            // Title, progress, status
            Column(
                modifier = Modifier.weight(1f),
            ) {
                // Because its column has weight 1f, this text shrinks to whatever width is left
                // after the fixed-size parts of the row. Limiting it to one ellipsized line keeps
                // card heights even when titles are long.
                AdaptiveText(
                    text = item.title,
                    style = AppTypography.body.copy(fontWeight = FontWeight.Bold),
                    color = colors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                AdaptiveText(
                    text = item.type,
                    style = AppTypography.caption,
                    color = colors.textSecondary,
                )
                
                // Progress Bar
                if (item.progress > 0f) {
                    Spacer(modifier = Modifier.height(Spacing.xSmall))
                    // The track always spans the column at 4 dp tall. It is drawn only when
                    // progress is above zero, so a download that has not started shows no empty
                    // bar.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(4.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(colors.backgroundElevated),
                    ) {
                        // The fill's width is the progress fraction of the track. Example:
                        // progress 0.35 on a 200 dp track fills 70 dp. Clipping both boxes to the
                        // same 2 dp radius keeps the fill's ends rounded like the track.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(item.progress)
                                .fillMaxHeight()
                                .clip(RoundedCornerShape(2.dp))
                                .background(colors.brandPrimary),
                        )
                    }
                }
                
                // Downloaded amount
                AdaptiveText(
                    text = item.size,
                    style = AppTypography.caption,
                    color = colors.textMuted,
                )
            }
            
            Spacer(modifier = Modifier.width(AdaptiveSpacing.itemSpacing()))
            
            // Speed & Status
            Column(
                horizontalAlignment = Alignment.End,
            ) {
                // Speed is highlighted in the brand color only while the status is "Downloading",
                // and muted in every other state.
                AdaptiveText(
                    text = item.speed,
                    style = AppTypography.caption.copy(fontWeight = FontWeight.Bold),
                    color = if (item.status == "Downloading") colors.brandPrimary else colors.textMuted,
                )
                AdaptiveText(
                    text = item.status,
                    style = AppTypography.caption,
                    color = statusColor,
                )
            }
            
            Spacer(modifier = Modifier.width(AdaptiveSpacing.itemSpacing()))
            
            // Actions
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.small),
            ) {
                // Pause/Resume
                AdaptiveSurface(
                    onClick = onPauseOrResume,
                    shape = CircleShape,
                    containerColor = colors.backgroundElevated,
                    contentColor = colors.brandPrimary.copy(alpha = 0.3f),
                    modifier = Modifier.size(36.dp),
                ) {
                    // The glyph follows the same test as the caller's toggle: "Paused" shows the
                    // play symbol because tapping resumes, and every other status shows pause.
                    AdaptiveText(
                        text = if (item.status == "Paused") "▶" else "⏸",
                        style = AppTypography.caption.copy(fontSize = 14.sp),
                        color = colors.textPrimary,
                        modifier = Modifier.padding(8.dp),
                    )
                }
                // Cancel
                AdaptiveSurface(
                    onClick = onCancel,
                    shape = CircleShape,
                    containerColor = Color(0xFFDC2626).copy(alpha = 0.2f),
                    contentColor = Color(0xFFDC2626),
                    modifier = Modifier.size(36.dp),
                ) {
                    // Uses the fixed color from the header's Cancel All button, so per-item and
                    // bulk cancel look alike.
                    AdaptiveText(
                        text = "✕",
                        style = AppTypography.caption.copy(fontSize = 12.sp),
                        color = Color(0xFFDC2626),
                        modifier = Modifier.padding(8.dp),
                    )
                }
            }
        }
    }
}
