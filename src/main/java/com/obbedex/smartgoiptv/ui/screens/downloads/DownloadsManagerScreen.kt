/*
 * Renders the downloads manager: a header with a storage readout, a usage bar, a row of tab pills
 * and navigation chips, and a scrolling list of download cards. DownloadsManagerScreen keeps the
 * selected tab itself. It reads the lists, storage figures and messages from the downloads view
 * model and reloads them on every resume. Each card is a DownloadItemCard that receives flags and
 * callbacks from the screen, so the card only draws and forwards taps, while the screen decides
 * which view-model call a tap makes. ActionButton and ManagerChip supply the round button and pill
 * shapes used by the card and the tab row.
 */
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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import coil.compose.AsyncImage
import com.obbedex.smartgoiptv.R
import com.obbedex.smartgoiptv.i18n.localStrings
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
import com.obbedex.smartgoiptv.ui.viewmodels.DownloadsState
import com.obbedex.smartgoiptv.ui.viewmodels.StorageState

/**
 * Top-level downloads screen. The four lambdas are its only ways out: back, the two sibling
 * download screens, and playback, which receives the item's player route string as it is.
 */
@Composable
fun DownloadsManagerScreen(
    onBackClick: () -> Unit,
    onNavigateToMyDownloads: () -> Unit,
    onNavigateToDownloadQueue: () -> Unit,
    onPlay: (String) -> Unit
) {
    val colors = SmartGoThemeColors.colors
    // Index into tabs: 0 is Downloading and any other value is Completed. It is held with
    // remember, so it starts again at 0 whenever the screen re-enters composition.
    var selectedTab by remember { mutableIntStateOf(0) }
    // The tab labels are fixed strings, while the chips beside them come from localStrings. A
    // label's position in this list is the value stored in selectedTab.
    val tabs = listOf("Downloading", "Completed")
    
    val strings = localStrings.current
    // Lists, storage and every action go through the view model, which asks the server.
    val viewModel = downloadsViewModel()
    // Back from the queue or My Downloads the entry resumes: reload, as progress moved meanwhile.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.refresh() }
    // Null until storage has loaded successfully. Every storage readout below falls back when this
    // is null.
    val storage = (viewModel.storageState as? StorageState.Success)?.storage
    // Used share of the total, clamped to 0..1. For example, 30 GB used of 120 GB gives 0.25, a
    // quarter-width bar. A zero total or missing storage gives 0 rather than dividing by zero, and
    // used above total still caps at a full bar.
    val storageFraction = storage?.takeIf { it.totalBytes > 0 }?.let { it.usedBytes.toFloat() / it.totalBytes }?.coerceIn(0f, 1f) ?: 0f
    
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.backgroundPrimary)
    ) {
        // Header: back button and logo on the left, title in the middle, storage pill on the
        // right, pushed apart by SpaceBetween.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.backgroundSurface)
                .padding(horizontal = AdaptiveSpacing.screenPadding(), vertical = AdaptiveSpacing.itemSpacing()),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(AdaptiveSpacing.itemSpacing()), verticalAlignment = Alignment.CenterVertically) {
                SmartGoIconButton(onClick = onBackClick) {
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
            // The storage pill has a no-op click, and its focus border uses its own container
            // colour.
            AdaptiveSurface(
                onClick = { },
                shape = RoundedCornerShape(12.dp),
                containerColor = colors.backgroundElevated,
                focusedBorderColor = colors.backgroundElevated
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = AdaptiveSpacing.itemSpacing(), vertical = Spacing.small),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AdaptiveText(text = "💾", style = AppTypography.body)
                    Spacer(modifier = Modifier.width(Spacing.small))
                    Column {
                        // Shows used over total through formatBytes, or an ellipsis while storage
                        // is still null.
                        AdaptiveText(
                            text = storage?.let { "${formatBytes(it.usedBytes)} / ${formatBytes(it.totalBytes)}" } ?: "…",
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
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(colors.backgroundElevated)
            ) {
                // The fill is the used share of the server's storage figures.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(storageFraction)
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
            // One pill per tab label. A tap writes its index to selectedTab, which recolours the
            // pill and re-filters the list below.
            items(tabs.size) { index ->
                AdaptiveSurface(
                    onClick = { selectedTab = index },
                    shape = RoundedCornerShape(20.dp),
                    containerColor = if (selectedTab == index) colors.brandPrimary else colors.backgroundElevated,
                    focusedBorderColor = Color.Transparent
                ) {
                    AdaptiveText(
                        text = tabs[index],
                        style = AppTypography.body.copy(fontWeight = FontWeight.Bold),
                        color = colors.textPrimary,
                        modifier = Modifier.padding(horizontal = AdaptiveSpacing.itemSpacing() + Spacing.small, vertical = Spacing.small)
                    )
                }
            }
            // The other downloads screens, and on the Completed tab its bulk action.
            item { ManagerChip(strings.downloadsMyDownloads, onNavigateToMyDownloads, colors) }
            item { ManagerChip(strings.downloadsQueue, onNavigateToDownloadQueue, colors) }
            // Clear Completed appears only while the Completed tab is selected. A method reference
            // sends the tap straight to the view model.
            if (selectedTab != 0) item { ManagerChip("🗑 ${strings.downloadsClearCompleted}", viewModel::clearCompletedDownloads, colors) }
        }
        // The outcome of the last action, or why the list could not load.
        (viewModel.actionMessage ?: (viewModel.downloadsState as? DownloadsState.Error)?.message)?.let {
            // When both an action message and a load error exist, only the action message is
            // shown. When both are null, nothing is drawn and the list moves up.
            AdaptiveText(
                text = it,
                style = AppTypography.caption,
                color = colors.textSecondary,
                modifier = Modifier.padding(horizontal = AdaptiveSpacing.screenPadding())
            )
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
            // re-filters. Tab 0 shows the active downloads (downloading, queued, paused), any
            // other index the completed ones.
            val filteredDownloads = if (selectedTab == 0) viewModel.getActiveDownloads() else viewModel.getCompletedDownloads()
            // Rows are addressed by position in the filtered list, so after a reload each row
            // shows whatever download now sits at that index.
            items(filteredDownloads.size) { index ->
                val download = filteredDownloads[index]
                // Both action pairs are wired on every card, and DownloadItemCard picks which pair
                // to show. Pause versus resume follows the download's isPaused when the lambda was
                // built, and every action passes the download id.
                DownloadItemCard(
                    download = download.toDownloadItem(),
                    colors = colors,
                    isPaused = download.isPaused,
                    onPauseOrResume = {
                        if (download.isPaused) viewModel.resumeDownload(download.id) else viewModel.pauseDownload(download.id)
                    },
                    onCancel = { viewModel.cancelDownload(download.id) },
                    onPlay = { onPlay(download.playerRoute) },
                    onDelete = { viewModel.deleteDownload(download.id) }
                )
            }
        }
    }
}

/**
 * Card for one download, drawn from the DownloadItem view data. isPaused is passed separately and
 * only changes the pause or resume icon.
 */
@Composable
fun DownloadItemCard(
    download: DownloadItem,
    colors: com.obbedex.smartgoiptv.ui.theme.SmartGoColorScheme,
    isPaused: Boolean,
    onPauseOrResume: () -> Unit,
    onCancel: () -> Unit,
    onPlay: () -> Unit,
    onDelete: () -> Unit
) {
    // The card surface has a no-op click, so it can be focused as a whole and then shows a 2 dp
    // brand-coloured border.
    AdaptiveSurface(
        onClick = { },
        shape = RoundedCornerShape(16.dp),
        containerColor = colors.backgroundSurface,
        focusedBorderColor = colors.brandPrimary,
        focusedBorderWidth = 2.dp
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
                // Every card shows the same bundled tv_banner drawable, cropped to the 100 by 56
                // dp frame, with the title as its content description.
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
                    // Quality text in white on the brand colour, pinned to the thumbnail's
                    // top-right corner.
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
                    // The progress bar is drawn only when isDownloading is true. Other items skip
                    // it and go straight to the size line.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(4.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(colors.backgroundElevated)
                    ) {
                        // progress is used as a width fraction of the 4 dp track, so 0.5 fills
                        // half of it.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(download.progress)
                                .fillMaxHeight()
                                .clip(RoundedCornerShape(2.dp))
                                .background(colors.brandPrimary)
                        )
                    }
                }
                
                // size is already a display string in DownloadItem and is not formatted here.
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
                // A paused download offers resume in place of pause.
                if (download.isDownloading) {
                    // The icon follows isPaused, but a tap always goes to onPauseOrResume, and the
                    // screen turns that into a pause or resume call.
                    ActionButton(
                        icon = if (isPaused) "▶" else "⏸",
                        onClick = onPauseOrResume,
                        colors = colors
                    )
                    ActionButton(
                        icon = "✕",
                        onClick = onCancel,
                        colors = colors,
                        isDestructive = true
                    )
                } else {
                    // Play is the only primary-styled button. It calls onPlay, which the screen
                    // turns into navigation to the item's player route.
                    ActionButton(
                        icon = "▶",
                        onClick = onPlay,
                        colors = colors,
                        isPrimary = true
                    )
                    ActionButton(
                        icon = "🗑",
                        onClick = onDelete,
                        colors = colors,
                        isDestructive = true
                    )
                }
            }
        }
    }
}

/** A pill in the tab row that opens another screen or runs a bulk action. */
@Composable
private fun ManagerChip(text: String, onClick: () -> Unit, colors: com.obbedex.smartgoiptv.ui.theme.SmartGoColorScheme) {
    // Chips share the elevated background and show a brand-coloured border when focused, so they
    // read as one group.
    AdaptiveSurface(
        onClick = onClick,
        shape = RoundedCornerShape(20.dp),
        containerColor = colors.backgroundElevated,
        focusedBorderColor = colors.brandPrimary
    ) {
        AdaptiveText(
            text = text,
            style = AppTypography.body,
            color = colors.textPrimary,
            modifier = Modifier.padding(horizontal = AdaptiveSpacing.itemSpacing(), vertical = Spacing.small)
        )
    }
}

/**
 * Round 40 dp icon button whose style comes from the two flags, with isPrimary tested first in
 * each when.
 */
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
            // If both flags are true, the primary container and border win, yet the icon text
            // still turns red, because the text colour checks only isDestructive.
            isPrimary -> colors.brandPrimary
            // Destructive buttons use this red at 20% alpha as the fill and at full strength for
            // the focus border and icon.
            isDestructive -> Color(0xFFDC2626).copy(alpha = 0.2f)
            else -> colors.backgroundElevated
        },
        focusedBorderColor = when {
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
            // Icons are emoji or symbol text rather than vector images, centred in the circle by
            // the full-size Box.
            AdaptiveText(
                text = icon,
                style = AppTypography.body,
                color = if (isDestructive) Color(0xFFDC2626) else colors.textPrimary
            )
        }
    }
}
