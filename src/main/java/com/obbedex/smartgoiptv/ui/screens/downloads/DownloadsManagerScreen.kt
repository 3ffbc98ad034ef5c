package com.obbedex.smartgoiptv.ui.screens.downloads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyRow
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

@Composable
fun DownloadsManagerScreen(
    onNavigateBack: () -> Unit,
    onNavigateToMyDownloads: () -> Unit,
    onNavigateToQueue: () -> Unit
) {
    // The colour scheme is read once here and passed down to every card.
    val colors = SmartGoThemeColors.colors
    // The index points into tabs and starts on the Downloading tab.
    var selectedTab by remember { mutableIntStateOf(0) }
    // The tab order must match the filter below, where index 0 means downloading and every other
    // index means completed.
    val tabs = listOf("Downloading", "Completed")
    
    // Mock data
    val downloads = remember {
        // The tab split and the action buttons depend only on isDownloading, not on progress. The
        // size text is free-form and is shown as given.
        listOf(
            DownloadItem("1", "Explosive Justice", "Movie", 0.65f, "1.2 GB / 1.8 GB", true, "4K"),
            DownloadItem("2", "Breaking Point S3E7", "Series", 0.32f, "540 MB / 1.6 GB", true, "HD"),
            DownloadItem("3", "Night Pursuit", "Movie", 1.0f, "2.1 GB", false, "4K"),
            DownloadItem("4", "Dark Waters S2E1-10", "Series", 1.0f, "8.5 GB", false, "HD"),
            DownloadItem("5", "Shadow Protocol", "Movie", 0.87f, "1.5 GB / 1.7 GB", true, "4K")
        )
    }
    
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.backgroundPrimary)
    ) {
        // SpaceBetween spreads the three children across the header: back plus logo, the title,
        // and the storage chip.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.backgroundSurface)
                .padding(horizontal = AdaptiveSpacing.screenPadding(), vertical = AdaptiveSpacing.itemSpacing()),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(AdaptiveSpacing.itemSpacing()), verticalAlignment = Alignment.CenterVertically) {
                SmartGoIconButton(onClick = onNavigateBack) {
                    AdaptiveText(
                        text = "←", 
                        style = AppTypography.body.copy(fontSize = 18.sp), 
                        color = colors.textPrimary
                    )
                }
                SmartGoLogo()
            }
            AdaptiveText(
                text = "Downloads", 
                style = AppTypography.headline, 
                color = colors.textPrimary
            )
            AdaptiveSurface(
                onClick = { },
                shape = RoundedCornerShape(12.dp),
                containerColor = colors.backgroundElevated,
                borderColor = colors.backgroundElevated
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = AdaptiveSpacing.itemSpacing(), vertical = Spacing.small),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AdaptiveText(text = "💾", style = AppTypography.body)
                    Spacer(modifier = Modifier.width(Spacing.small))
                    Column {
                        AdaptiveText(
                            text = "12.4 GB / 64 GB", 
                            style = AppTypography.caption.copy(fontWeight = FontWeight.Bold), 
                            color = colors.textPrimary
                        )
                        AdaptiveText(
                            text = "Storage Used", 
                            style = AppTypography.caption, 
                            color = colors.textSecondary
                        )
                    }
                }
            }
        }

        // Storage bar
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AdaptiveSpacing.screenPadding(), vertical = AdaptiveSpacing.itemSpacing())
        ) {
            // clip comes before background so the track is drawn with rounded ends. The inner fill
            // clips the same way so its leading edge is rounded too.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(colors.backgroundElevated)
            ) {
                // The 0.19f fill is not derived from any data. It matches the "12.4 GB / 64 GB"
                // label (12.4 / 64 ≈ 0.194), so the label and this fraction must be changed
                // together.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(0.19f)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(4.dp))
                        .background(colors.brandPrimary)
                )
            }
        }
        
        // Tabs
        AdaptiveLazyRow(
            modifier = Modifier.padding(horizontal = AdaptiveSpacing.screenPadding(), vertical = AdaptiveSpacing.itemSpacing()),
            horizontalArrangement = Arrangement.spacedBy(AdaptiveSpacing.itemSpacing())
        ) {
            items(tabs.size) { index ->
                AdaptiveSurface(
                    onClick = { selectedTab = index },
                    shape = RoundedCornerShape(20.dp),
                    containerColor = if (selectedTab == index) colors.brandPrimary else colors.backgroundElevated,
                    borderColor = Color.Transparent
                ) {
                    // The horizontal padding is itemSpacing plus Spacing.small, which makes the
                    // pill wider than it is tall.
                    AdaptiveText(
                        text = tabs[index],
                        style = AppTypography.body.copy(fontWeight = FontWeight.Bold),
                        color = colors.textPrimary,
                        modifier = Modifier.padding(horizontal = AdaptiveSpacing.itemSpacing() + Spacing.small, vertical = Spacing.small)
                    )
                }
            }
        }
        
        // Downloads list
        AdaptiveLazyColumn(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = AdaptiveSpacing.screenPadding(), vertical = 0.dp),
            contentPadding = PaddingValues(bottom = 100.dp),
            verticalArrangement = Arrangement.spacedBy(AdaptiveSpacing.itemSpacing())
        ) {
            // The filter runs inside the lazy-list builder and reads selectedTab, so a tab tap
            // re-filters. Tab 0 shows items with isDownloading true (1, 2, 5). Any other index
            // shows the rest (3, 4).
            val filteredDownloads = downloads.filter { 
                if (selectedTab == 0) it.isDownloading else !it.isDownloading 
            }
            items(filteredDownloads.size) { index ->
                val download = filteredDownloads[index]
                DownloadItemCard(
                    download = download,
                    colors = colors
                )
            }
        }
    }
}

@Composable
fun DownloadItemCard(
    download: DownloadItem,
    colors: com.obbedex.smartgoiptv.ui.theme.SmartGoColorScheme
) {
    AdaptiveSurface(
        onClick = { },
        shape = RoundedCornerShape(16.dp),
        containerColor = colors.backgroundSurface,
        borderColor = colors.backgroundElevated,
        glowColor = colors.brandPrimary,
        borderWidth = 2.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AdaptiveSpacing.itemSpacing()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Thumbnail
            Box(
                modifier = Modifier
                    .size(width = 100.dp, height = 56.dp)
                    .clip(RoundedCornerShape(8.dp))
            ) {
                // Every card shows the same bundled banner. Crop fills the fixed 100×56 box (about
                // 16:9) without letterboxing.
                AsyncImage(
                    model = R.drawable.tv_banner,
                    contentDescription = download.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                
                // Quality badge
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(4.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(colors.brandPrimary)
                        .padding(horizontal = 4.dp, vertical = 2.dp)
                ) {
                    // The badge uses two paddings. The first insets the chip 4dp from the
                    // thumbnail corner, before clipping. The second sits after the background and
                    // pads the text inside the coloured chip, so the modifier order matters.
                    AdaptiveText(
                        text = download.quality,
                        style = AppTypography.caption.copy(fontSize = 8.sp, fontWeight = FontWeight.Bold),
                        color = Color.White
                    )
                }
            }
            
            Spacer(modifier = Modifier.width(AdaptiveSpacing.itemSpacing()))
            
            // Info
            Column(
                modifier = Modifier.weight(1f)
            ) {
                // A single ellipsized line keeps every card the same height regardless of title
                // length.
                AdaptiveText(
                    text = download.title,
                    style = AppTypography.body.copy(fontWeight = FontWeight.Bold),
                    color = colors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                AdaptiveText(
                    text = download.type,
                    style = AppTypography.caption,
                    color = colors.textSecondary
                )
                Spacer(modifier = Modifier.height(Spacing.xSmall))
                
                // Progress
                if (download.isDownloading) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(4.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(colors.backgroundElevated)
                    ) {
                        // fillMaxWidth requires a fraction in 0f..1f and throws otherwise, so
                        // progress must stay in that range. For example, 0.65f fills 65% of the
                        // track.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(download.progress)
                                .fillMaxHeight()
                                .clip(RoundedCornerShape(2.dp))
                                .background(colors.brandPrimary)
                        )
                    }
                }
                
                AdaptiveText(
                    text = download.size,
                    style = AppTypography.caption,
                    color = colors.textSecondary
                )
            }
            
            // Actions
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.small),
                verticalAlignment = Alignment.Top
            ) {
                // Downloading items offer pause and cancel. Completed items offer play and delete,
                // with play styled as primary.
                if (download.isDownloading) {
                    ActionButton(
                        icon = "⏸",
                        onClick = { },
                        colors = colors
                    )
                    ActionButton(
                        icon = "✕",
                        onClick = { },
                        colors = colors,
                        isDestructive = true
                    )
                } else {
                    ActionButton(
                        icon = "▶",
                        onClick = { },
                        colors = colors,
                        isPrimary = true
                    )
                    ActionButton(
                        icon = "🗑",
                        onClick = { },
                        colors = colors,
                        isDestructive = true
                    )
                }
            }
        }
    }
}

@Composable
private fun ActionButton(
    icon: String,
    onClick: () -> Unit,
    colors: com.obbedex.smartgoiptv.ui.theme.SmartGoColorScheme,
    isPrimary: Boolean = false,
    isDestructive: Boolean = false
) {
    AdaptiveSurface(
        onClick = onClick,
        shape = CircleShape,
        containerColor = when {
            isPrimary -> colors.brandPrimary
            // Destructive buttons use the same red three ways: 20% alpha for the fill, and full
            // opacity for the border and glyph.
            isDestructive -> Color(0xFFDC2626).copy(alpha = 0.2f)
            else -> colors.backgroundElevated
        },
        borderColor = when {
            isPrimary -> colors.brandPrimaryDark
            isDestructive -> Color(0xFFDC2626)
            else -> colors.brandPrimary.copy(alpha = 0.3f)
        },
        modifier = Modifier.size(40.dp)
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            AdaptiveText(
                text = icon,
                style = AppTypography.body,
                color = if (isDestructive) Color(0xFFDC2626) else colors.textPrimary
            )
        }
    }
}
