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
    onNavigateBack: () -> Unit,
) {
    // Theme colors are read once here and passed to the private composables below as a parameter.
    val colors = SmartGoThemeColors.colors
    
    // Kept across recompositions; list order sets the "#n" position each card shows. Progress is a
    // 0f..1f fraction, and entries at 0f draw no progress bar.
    val queue = remember {
        listOf(
            QueueItem("1", "Explosive Justice", "Movie • 4K", 0.72f, "1.3 GB / 1.8 GB", "12 MB/s", "Downloading"),
            QueueItem("2", "Breaking Point S3E8", "Series • HD", 0.45f, "720 MB / 1.6 GB", "8 MB/s", "Downloading"),
            QueueItem("3", "Shadow Protocol", "Movie • 4K", 0f, "0 / 1.7 GB", "Pending", "Queued"),
            QueueItem("4", "Dark Waters S2E5", "Series • HD", 0f, "0 / 1.2 GB", "Pending", "Queued"),
            QueueItem("5", "Night Pursuit", "Movie • HD", 0f, "0 / 2.1 GB", "Pending", "Paused"),
        )
    }
    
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
                .padding(horizontal = Spacing.XLarge, vertical = Spacing.Medium),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.Medium),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SmartGoIconButton(onClick = onNavigateBack) {
                    // The back control is a text arrow inside the icon button, sized at 18.sp to
                    // stand out from body text.
                    AdaptiveText(text = "←", style = AppTypography.body.copy(fontSize = 18.sp), textColor = colors.textPrimary)
                }
                SmartGoLogo()
            }
            // With SpaceBetween on the header, the title sits between the back/logo group and the
            // bulk-action buttons.
            AdaptiveText(
                text = "Download Queue",
                style = AppTypography.headline,
                textColor = colors.textPrimary,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.Medium),
            ) {
                AdaptiveSurface(
                    onClick = { /* Pause All */ },
                    shape = RoundedCornerShape(12.dp),
                    color = colors.backgroundElevated,
                    contentColor = colors.brandPrimary,
                ) {
                    AdaptiveText(
                        text = "⏸ Pause All",
                        style = AppTypography.caption.copy(fontWeight = FontWeight.SemiBold),
                        textColor = colors.textPrimary,
                        modifier = Modifier.padding(horizontal = Spacing.Medium, vertical = Spacing.Small),
                    )
                }
                // The red fill is drawn at 20% alpha with full-strength red text. The per-item
                // cancel button uses the same pairing, so destructive actions look alike.
                AdaptiveSurface(
                    onClick = { /* Cancel All */ },
                    shape = RoundedCornerShape(12.dp),
                    color = Color(0xFFDC2626).copy(alpha = 0.2f),
                    contentColor = Color(0xFFDC2626),
                ) {
                    AdaptiveText(
                        text = "✕ Cancel All",
                        style = AppTypography.caption.copy(fontWeight = FontWeight.SemiBold),
                        textColor = Color(0xFFDC2626),
                        modifier = Modifier.padding(horizontal = Spacing.Medium, vertical = Spacing.Small),
                    )
                }
            }
        }
        
        // Stats Row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Spacing.XLarge, vertical = Spacing.Medium),
            horizontalArrangement = Arrangement.spacedBy(Spacing.Large),
        ) {
            // These counts are fixed strings that match the five entries (two "Downloading", two
            // "Queued", one "Paused"). Editing the list does not change them.
            StatCard("Active", "2", "⬇", colors.brandPrimary, colors)
            StatCard("Queued", "2", "⏳", Color(0xFFEAB308), colors)
            StatCard("Paused", "1", "⏸", colors.textMuted, colors)
        }
        
        // Queue List
        AdaptiveLazyColumn(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = AdaptiveSpacing.screenPadding),
            contentPadding = PaddingValues(bottom = 100.dp),
            verticalArrangement = Arrangement.spacedBy(AdaptiveSpacing.itemSpacing),
            content = {
                items(
                    count = queue.size,
                ) { index ->
                    val item = queue[index]
                    // The index is 0-based but the badge is 1-based, so the first entry shows
                    // "#1".
                    QueueItemCard(item, index + 1, colors)
                }
            }
        )
    }
}

/**
 * One summary tile: a tinted icon beside a bold value stacked over a label. The color argument
 * tints only the icon; value and label use theme text colors.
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
        color = colors.backgroundElevated,
        contentColor = colors.backgroundElevated,
    ) {
        Row(
            modifier = Modifier.padding(AdaptiveSpacing.itemSpacing),
            horizontalArrangement = Arrangement.spacedBy(AdaptiveSpacing.itemSpacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AdaptiveText(icon, style = AppTypography.body.copy(fontSize = 20.sp), textColor = color)
            Column {
                AdaptiveText(value, style = AppTypography.subHeadline.copy(fontWeight = FontWeight.Bold), textColor = colors.textPrimary)
                AdaptiveText(label, style = AppTypography.caption, textColor = colors.textSecondary)
            }
        }
    }
}

/**
 * One queue row, left to right: position badge, thumbnail, title/progress/size, speed/status, then
 * pause/resume and cancel. The position is passed in rather than derived from the item id.
 */
@Composable
private fun QueueItemCard(item: QueueItem, position: Int, colors: SmartGoColorScheme) {
    // Status is matched as an exact string. Anything other than "Downloading" or "Queued", such as
    // "Paused" or a different casing, falls through to the muted color.
    val statusColor = when (item.status) {
        "Downloading" -> colors.brandPrimary
        "Queued" -> Color(0xFFEAB308)
        else -> colors.textMuted
    }

    AdaptiveSurface(
        onClick = {},
        shape = RoundedCornerShape(16.dp),
        color = colors.backgroundSurface,
        contentColor = colors.backgroundElevated,
        selectedContainerColor = colors.brandPrimary,
        selectedBorderWidth = 2.dp,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AdaptiveSpacing.itemSpacing),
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
                AdaptiveText(
                    text = "#$position",
                    style = AppTypography.caption.copy(fontWeight = FontWeight.Bold),
                    textColor = colors.textMuted,
                )
            }
            
            // Same spacing between every horizontal section, so the row's gaps scale together with
            // AdaptiveSpacing.
            Spacer(modifier = Modifier.width(AdaptiveSpacing.itemSpacing))
            
            // Thumbnail
            Box(
                modifier = Modifier
                    .size(80.dp, 45.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.TopStart,
            ) {
                // Every card shows the same bundled banner. Crop fills the 80x45 (16:9) box, and
                // the title doubles as the accessibility description.
                AsyncImage(
                    model = R.drawable.tv_banner,
                    contentDescription = item.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
            
            Spacer(modifier = Modifier.width(AdaptiveSpacing.itemSpacing))
            
            // Title, progress, status
            Column(
                modifier = Modifier.weight(1f),
            ) {
                // This column has weight(1f) and takes whatever width is left. One line with an
                // ellipsis keeps a long title from growing the card's height.
                AdaptiveText(
                    text = item.title,
                    style = AppTypography.body.copy(fontWeight = FontWeight.Bold),
                    textColor = colors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                AdaptiveText(
                    text = item.type,
                    style = AppTypography.caption,
                    textColor = colors.textSecondary,
                )
                
                // Progress Bar
                if (item.progress > 0f) {
                    // Entries at 0f progress skip this spacer and the bar, so only title, type and
                    // size text show for queued and paused items.
                    Spacer(modifier = Modifier.height(Spacing.XSmall))
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(4.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(colors.backgroundElevated),
                    ) {
                        // The fill is this fraction of the track width; 0.72f covers 72% of it.
                        // Track and fill share the 2.dp rounding so the fill's end matches the
                        // track's ends.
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
                    textColor = colors.textMuted,
                )
            }
            
            Spacer(modifier = Modifier.width(AdaptiveSpacing.itemSpacing))
            
            // Speed & Status
            Column(
                horizontalAlignment = Alignment.End,
            ) {
                // Non-downloading entries carry "Pending" in the speed slot. Only "Downloading"
                // gets the brand color, so it stands out from waiting items.
                AdaptiveText(
                    text = item.speed,
                    style = AppTypography.caption.copy(fontWeight = FontWeight.Bold),
                    textColor = if (item.status == "Downloading") colors.brandPrimary else colors.textMuted,
                )
                AdaptiveText(
                    text = item.status,
                    style = AppTypography.caption,
                    textColor = statusColor,
                )
            }
            
            Spacer(modifier = Modifier.width(AdaptiveSpacing.itemSpacing))
            
            // Actions
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.Small),
            ) {
                // Pause/Resume
                AdaptiveSurface(
                    onClick = {},
                    shape = CircleShape,
                    color = colors.backgroundElevated,
                    contentColor = colors.brandPrimary.copy(alpha = 0.3f),
                    modifier = Modifier.size(36.dp),
                ) {
                    // Only "Paused" shows the resume glyph; "Downloading" and "Queued" both show
                    // pause.
                    AdaptiveText(
                        text = if (item.status == "Paused") "▶" else "⏸",
                        style = AppTypography.caption.copy(fontSize = 14.sp),
                        textColor = colors.textPrimary,
                        modifier = Modifier.padding(8.dp),
                    )
                }
                // Cancel
                AdaptiveSurface(
                    onClick = {},
                    shape = CircleShape,
                    color = Color(0xFFDC2626).copy(alpha = 0.2f),
                    contentColor = Color(0xFFDC2626),
                    modifier = Modifier.size(36.dp),
                ) {
                    AdaptiveText(
                        text = "✕",
                        style = AppTypography.caption.copy(fontSize = 12.sp),
                        textColor = Color(0xFFDC2626),
                        modifier = Modifier.padding(8.dp),
                    )
                }
            }
        }
    }
}
