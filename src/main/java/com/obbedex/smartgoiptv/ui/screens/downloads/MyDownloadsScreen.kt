/*
 * Shows the completed downloads as an offline library screen. MyDownloadsScreen reads the finished
 * downloads from the downloads view model while composing, maps each one to a CompletedDownload,
 * and adds up their byte counts for a header summary. It then lays them out in a fixed-column grid
 * whose cells are produced by DownloadGridItem, which receives onPlay to start playback.
 * DownloadCard draws a single entry from a CompletedDownload and a click callback. The isMobile
 * flag is read once per composition and passed down, and it chooses every size, font and label
 * variant between the compact and the large layout.
 */
package com.obbedex.smartgoiptv.ui.screens.downloads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.SmartGoIconButton
import com.obbedex.smartgoiptv.ui.components.SmartGoLogo
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveGridCells
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyVerticalGrid
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoColorScheme
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

/**
 * My Downloads Screen for SmartGoIPTV
 * Grid-based design with quality badges and offline indicators
 * Mobile: 2-column grid with compact card design
 * TV: 4-column grid with larger card design
 */
@Composable
fun MyDownloadsScreen(
    onBackClick: () -> Unit,
    onPlay: (String) -> Unit
) {
    // Device class, padding and theme colours are read once here and passed to the header, title
    // and grid, so every part of the screen uses the same layout variant.
    val isMobile = DeviceConfig.isMobile()
    val screenPadding = AdaptiveSpacing.screenPadding()
    val colors = SmartGoThemeColors.colors
    
    // The completed downloads of the view model; each card's id is its player route.
    val viewModel = downloadsViewModel()
    // The list is fetched on every composition of this function. Nothing here caches it, and no
    // remember call wraps it.
    val completed = viewModel.getCompletedDownloads()
    // Each entry is converted to the display model the grid and cards use; the raw entries are
    // kept in completed so their byte counts can be added up.
    val downloads = completed.map { it.toCompletedDownload() }
    // The total comes from the raw byte counts, not from the display strings. With no downloads
    // the sum is zero before it is formatted.
    val totalSize = formatBytes(completed.sumOf { it.totalBytes })

    // The header and title take their natural height, and the grid's weight(1f) gives it all the
    // remaining height, so only the grid scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.backgroundPrimary)
    ) {
        // Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.backgroundSurface)
                .padding(screenPadding, if (isMobile) Spacing.small else AdaptiveSpacing.itemSpacing()),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The back button and the logo sit together on the left, while SpaceBetween in the
            // outer row puts the title in the middle and the summary chip on the right.
            Row(
                horizontalArrangement = Arrangement.spacedBy(if (isMobile) Spacing.small else AdaptiveSpacing.itemSpacing()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Navigation leaves the screen only through onBackClick; nothing is reset or saved
                // before it is called.
                SmartGoIconButton(onBackClick) {
                    AdaptiveText("←", style = AppTypography.body.copy(fontSize = if (isMobile) 14.sp else 18.sp), color = colors.textPrimary)
                }
                if (!isMobile) {
                    // The logo is left out on mobile to free header width for the shorter title.
                    SmartGoLogo()
                }
            }

            // Mobile uses the shorter "Downloads" label and a smaller text style so the three
            // header parts fit on one row.
            AdaptiveText(
                text = if (isMobile) "Downloads" else "My Downloads",
                style = if (isMobile) AppTypography.title else AppTypography.headline,
                color = colors.textPrimary
            )

            // The chip gets an empty onClick. It shows the count and the size but has no action of
            // its own.
            AdaptiveSurface(
                onClick = {},
                shape = RoundedCornerShape(if (isMobile) 8.dp else 12.dp),
                containerColor = colors.backgroundElevated,
                focusedContainerColor = colors.backgroundElevated
            ) {
                Row(
                    modifier = Modifier.padding(if (isMobile) Spacing.small else AdaptiveSpacing.itemSpacing(), Spacing.small)
                ) {
                    // The count and the total size both follow the list.
                    AdaptiveText(
                        text = if (isMobile) "${downloads.size} • $totalSize" else "📁 ${downloads.size} items • $totalSize",
                        style = AppTypography.caption.copy(fontSize = if (isMobile) 10.sp else 12.sp),
                        color = colors.textPrimary
                    )
                }
            }
        }

        // Title Section
        Column(
            modifier = Modifier.padding(screenPadding, if (isMobile) Spacing.medium else Spacing.large)
        ) {
            // The heading stays the same on both layouts; only its style changes, from title on
            // mobile to display on TV.
            AdaptiveText(
                text = "Ready to Watch Offline",
                style = if (isMobile) AppTypography.title else AppTypography.display,
                color = colors.textPrimary
            )
            AdaptiveText(
                text = if (isMobile) "Downloaded content available offline" else "Your downloaded content is available without internet",
                style = if (isMobile) AppTypography.caption else AppTypography.body,
                color = colors.textSecondary
            )
        }

        // Downloads Grid - Responsive columns
        AdaptiveLazyVerticalGrid(
            columns = AdaptiveGridCells.Fixed(if (isMobile) 2 else 4),
            modifier = Modifier.weight(1f).padding(horizontal = screenPadding),
            contentPadding = PaddingValues(bottom = if (isMobile) 60.dp else 100.dp),
            horizontalArrangement = Arrangement.spacedBy(if (isMobile) Spacing.medium else AdaptiveSpacing.itemSpacing()),
            verticalArrangement = Arrangement.spacedBy(if (isMobile) Spacing.medium else AdaptiveSpacing.itemSpacing())
        ) {
            // Items are identified by position because no key is passed, so reordering the list
            // moves focus and state along with the index.
            // DownloadGridItem hands on the card's id, the player route of the download.
            val gridItem = DownloadGridItem(downloads, onPlay, colors, isMobile)
            // An empty list produces no cells at all; the grid shows no placeholder. Each index
            // from 0 to size-1 is passed to gridItem.
            items(downloads.size) { index ->
                with(gridItem) { invoke(index) }
            }
        }
    }
}

/**
 * Draws one download as a clickable card. The thumbnail, badges and play circle are stacked in one
 * Box, with the text details below it.
 */
@Composable
internal fun DownloadCard(
    download: CompletedDownload,
    onClick: () -> Unit,
    colors: SmartGoColorScheme,
    isMobile: Boolean = false
) {
    // Mobile cards use a 12 dp corner radius and a 40 dp play circle. The large layout uses 16 dp
    // and 56 dp.
    val cardCornerRadius = if (isMobile) 12.dp else 16.dp
    val playButtonSize = if (isMobile) 40.dp else 56.dp
    
    // When focused, the card gets a brand-coloured border, 2 dp on mobile or 3 dp otherwise, and a
    // 1.05 scale. The container colour stays the same, so the border and the scale are the only
    // focus cue.
    AdaptiveSurface(
        onClick = onClick,
        shape = RoundedCornerShape(cardCornerRadius),
        containerColor = colors.backgroundSurface,
        focusedContainerColor = colors.backgroundSurface,
        focusedBorderColor = colors.brandPrimary,
        focusedBorderWidth = if (isMobile) 2.dp else 3.dp,
        focusScale = 1.05f
    ) {
        // The thumbnail's 16:9 aspect ratio fixes its height from the card width. Cards in the
        // same grid row therefore line up.
        Column {
            // Thumbnail
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 9f)
            ) {
                // The image comes from a bundled drawable resource, and the download's title
                // serves as its content description. Crop fills the 16:9 box without letterboxing.
                AsyncImage(
                    model = R.drawable.tv_banner,
                    contentDescription = download.title,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize()
                )

                // Drawn after the image, this gradient runs from transparent at the top to 70%
                // black at the bottom. The badges and the play circle come later in the Box and
                // are drawn on top of it.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color.Transparent,
                                    Color.Black.copy(alpha = 0.7f)
                                )
                            )
                        )
                )

                // Quality Badge
                Box(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(Spacing.small)
                        .clip(RoundedCornerShape(if (isMobile) 6.dp else 8.dp))
                        .background(colors.brandPrimary)
                        .padding(Spacing.small, 2.dp)
                ) {
                    // The quality string is shown exactly as it is stored on the download, in bold
                    // white on the brand colour in the top-left corner.
                    AdaptiveText(
                        text = download.quality,
                        style = AppTypography.caption.copy(
                            fontSize = if (isMobile) 8.sp else 10.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        color = Color.White
                    )
                }

                // Downloaded Badge
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(Spacing.small)
                        .clip(RoundedCornerShape(if (isMobile) 6.dp else 8.dp))
                        .background(Color(0xFF22C55E))
                        .padding(Spacing.small, 2.dp)
                ) {
                    // The top-right badge uses a fixed colour. Mobile shrinks it to the check mark
                    // alone so it does not overlap the quality badge on narrow cards.
                    AdaptiveText(
                        text = if (isMobile) "✓" else "✓ Downloaded",
                        style = AppTypography.caption.copy(
                            fontSize = if (isMobile) 8.sp else 10.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        color = Color.White
                    )
                }

                // Play Button Overlay
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(playButtonSize)
                        .clip(CircleShape)
                        .background(colors.brandPrimary),
                    contentAlignment = Alignment.Center
                ) {
                    // The play glyph is decoration only. The whole card surface handles the click,
                    // not this circle.
                    AdaptiveText(
                        text = "▶",
                        style = if (isMobile) AppTypography.body else AppTypography.title,
                        color = Color.White
                    )
                }
            }

            // Info Section
            Column(
                modifier = Modifier.padding(if (isMobile) Spacing.small else AdaptiveSpacing.itemSpacing())
            ) {
                // Titles are limited to one line with an ellipsis, so long names do not make some
                // cards in a row taller than others.
                AdaptiveText(
                    text = download.title,
                    style = if (isMobile) AppTypography.caption.copy(fontWeight = FontWeight.Bold) else AppTypography.body.copy(fontWeight = FontWeight.Bold),
                    color = colors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                // Mobile uses a 2 dp gap between the title and the type line, and the large layout
                // uses 4 dp.
                Spacer(modifier = Modifier.height(if (isMobile) 2.dp else 4.dp))

                // The type text is shown unchanged in the secondary colour, at 9 sp on mobile or
                // 12 sp otherwise.
                AdaptiveText(
                    text = download.type,
                    style = AppTypography.caption.copy(fontSize = if (isMobile) 9.sp else 12.sp),
                    color = colors.textSecondary
                )

                Spacer(modifier = Modifier.height(Spacing.xSmall))

                // The size and the optional date share one row spaced by Spacing.small, all in the
                // muted colour.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.small)
                ) {
                    AdaptiveText(
                        text = download.size,
                        style = AppTypography.caption.copy(fontSize = if (isMobile) 9.sp else 12.sp),
                        color = colors.textMuted
                    )

                    // Only the large layout adds the bullet and the downloaded date; mobile cards
                    // show the size alone.
                    if (!isMobile) {
                        AdaptiveText(
                            text = "•",
                            color = colors.textMuted
                        )

                        // The date string is shown exactly as CompletedDownload provides it, with
                        // no formatting here.
                        AdaptiveText(
                            text = download.downloadedDate,
                            style = AppTypography.caption,
                            color = colors.textMuted
                        )
                    }
                }
            }
        }
    }
}
