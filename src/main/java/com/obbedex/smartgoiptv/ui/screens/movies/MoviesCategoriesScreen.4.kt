package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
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
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveCardSizes
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.CornerRadius
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

// Featured movie banner: hero image, gradient, badges, title, metadata and
// action buttons, in either a compact or a wide layout.
@Composable
private fun FeaturedMovieBanner(
    onWatchClick: () -> Unit,
    onMoreInfoClick: () -> Unit
) {
    val colors = SmartGoThemeColors.colors
    DeviceConfig.isMobile()
    // Drives every layout choice below: the gradient direction, the corner radius, the badge text,
    // the font sizes, the layout, and how many buttons are shown.
    val isCompact = DeviceConfig.isCompact()

    val screenPadding = AdaptiveSpacing.screenPadding()

    val bannerHeight = AdaptiveCardSizes.heroHeight()
    // Compact screens get a smaller radius to match their shorter banner.
    val cornerRadius = if (isCompact) CornerRadius.medium else CornerRadius.xLarge

    // Padding comes before clip, so the rounded corners sit on the inset banner rather than the
    // full screen width. Clipping the Box also rounds the image and gradient drawn inside it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = screenPadding)
            .height(bannerHeight)
            .clip(RoundedCornerShape(cornerRadius)),
        contentAlignment = Alignment.TopStart
    ) {
        // Background backdrop, cropped to fill the banner
        AsyncImage(
            model = R.drawable.tv_banner,
            contentDescription = "Featured Movie",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // Gradient Overlay
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    if (isCompact) {
                        // Vertical gradient: top to bottom
                        Brush.verticalGradient(
                            listOf(
                                Color.Transparent,
                                Color.Black.copy(alpha = 0.7f),
                                Color.Black.copy(alpha = 0.95f)
                            )
                        )
                    } else {
                        // Horizontal gradient: left to right
                        Brush.horizontalGradient(
                            listOf(
                                Color.Black.copy(alpha = 0.95f),
                                Color.Black.copy(alpha = 0.7f),
                                Color.Transparent
                            )
                        )
                    }
                )
        )

        // Content
        if (isCompact) {
            // Compact layout
            androidx.compose.foundation.layout.Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(Spacing.medium),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The badge row sits above the title with xSmall spacing, which is tighter than
                // the wide layout's small spacing.
                androidx.compose.foundation.layout.Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.xSmall),
                    verticalAlignment = Alignment.Top
                ) {
                    // This badge's label has a fixed 9sp size, so it doesn't scale with
                    // AppTypography.caption here. The wide badge keeps the caption default.
                    Box(
                        modifier = Modifier
                            .background(colors.brandPrimary, RoundedCornerShape(4.dp))
                            .padding(horizontal = Spacing.xSmall, vertical = 2.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        AdaptiveText(
                            text = "FEATURED",
                            style = AppTypography.caption.copy(fontWeight = FontWeight.Bold, fontSize = 9.sp),
                            color = Color.White
                        )
                    }
                    com.obbedex.smartgoiptv.ui.components.QualityBadge(
                        quality = "4K"
                    )
                }

                Spacer(modifier = Modifier.height(Spacing.xSmall))

                // Compact titles stay on one line so the bottom-anchored column can't grow upward
                // past the banner height. The wide title has no such limit.
                AdaptiveText(
                    text = "Quantum Horizon",
                    style = AppTypography.title.copy(fontWeight = FontWeight.Bold),
                    color = Color.White,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                // The star, year and runtime separators are plain text, so this row scales with
                // caption text size.
                androidx.compose.foundation.layout.Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.xSmall),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // On compact screens the rating glyph and number share one caption. The wide
                    // layout splits them to color the star separately.
                    AdaptiveText("⭐ 9.2", style = AppTypography.caption, color = Color.White)
                    AdaptiveText("•", style = AppTypography.caption, color = colors.textSecondary)
                    AdaptiveText("2024", style = AppTypography.caption, color = colors.textSecondary)
                    AdaptiveText("•", style = AppTypography.caption, color = colors.textSecondary)
                    AdaptiveText("2h 28m", style = AppTypography.caption, color = colors.textSecondary)
                }

                Spacer(modifier = Modifier.height(Spacing.small))

                androidx.compose.foundation.layout.Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.small),
                    verticalAlignment = Alignment.Top
                ) {
                    // The icon has no contentDescription because the button's text already labels
                    // the action.
                    com.obbedex.smartgoiptv.ui.components.PrimaryButton(
                        text = "Watch",
                        onClick = onWatchClick,
                        icon = { Icon(Icons.Filled.PlayArrow, contentDescription = null) }
                    )
                    com.obbedex.smartgoiptv.ui.components.SecondaryButton(
                        text = "Info",
                        onClick = onMoreInfoClick
                    )
                }
            }
        } else {
            // Wide layout
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(Spacing.xLarge),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // In the wide layout the badges sit at the top of a full-height column rather than
                // at the bottom edge.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.small),
                    verticalAlignment = Alignment.Top
                ) {
                    Box(
                        modifier = Modifier
                            .background(colors.brandPrimary, RoundedCornerShape(4.dp))
                            .padding(horizontal = Spacing.small, vertical = Spacing.xXSmall),
                        contentAlignment = Alignment.TopStart
                    ) {
                        AdaptiveText(
                            text = "FEATURED",
                            style = AppTypography.caption.copy(fontWeight = FontWeight.Bold),
                            color = Color.White
                        )
                    }
                    com.obbedex.smartgoiptv.ui.components.QualityBadge(
                        quality = "4K UHD"
                    )
                }

                Spacer(modifier = Modifier.height(Spacing.medium))

                // The display style with Black weight. The title has no maxLines, so a long title
                // pushes the content below it down toward the buttons.
                AdaptiveText(
                    text = "Quantum Horizon",
                    style = AppTypography.display.copy(fontWeight = FontWeight.Black),
                    color = Color.White
                )

                Spacer(modifier = Modifier.height(Spacing.small))

                // A nested row keeps the star and score 4dp apart, while the outer row spaces its
                // other items Spacing.medium apart.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The star is drawn in its own amber color and is slightly larger than the
                        // body text, so it stands out from the white score.
                        AdaptiveText("★", style = AppTypography.body.copy(fontSize = 18.sp), color = Color(0xFFFFC107))
                        Spacer(modifier = Modifier.width(4.dp))
                        AdaptiveText("9.2", style = AppTypography.bodyMedium.copy(fontWeight = FontWeight.Bold), color = Color.White)
                    }
                    AdaptiveText("•", style = AppTypography.body, color = colors.textSecondary)
                    AdaptiveText("2024", style = AppTypography.body, color = colors.textSecondary)
                    AdaptiveText("•", style = AppTypography.body, color = colors.textSecondary)
                    AdaptiveText("2h 28min", style = AppTypography.body, color = colors.textSecondary)
                    AdaptiveText("•", style = AppTypography.body, color = colors.textSecondary)
                    AdaptiveText("Sci-Fi", style = AppTypography.body, color = colors.textSecondary)
                }

                Spacer(modifier = Modifier.height(Spacing.medium))

                // Keeps the synopsis in the left 60%, where the horizontal gradient is darkest
                // (0.95 to 0.7 alpha). On a 1000dp-wide column the text stops at 600dp and never
                // runs over the transparent right side of the image.
                AdaptiveText(
                    text = "In a world where reality and simulation intertwine, one scientist must unravel the truth behind the quantum anomalies threatening to collapse the universe itself.",
                    modifier = Modifier.fillMaxWidth(0.6f),
                    style = AppTypography.body,
                    color = colors.textSecondary,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis
                )

                Spacer(modifier = Modifier.height(Spacing.medium))

                // The label and the names are separate texts so that each can have its own weight
                // and color.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AdaptiveText("Starring: ", style = AppTypography.bodySmall, color = colors.textMuted)
                    AdaptiveText(
                        text = "Emma Stone, Ryan Gosling, Oscar Isaac",
                        style = AppTypography.bodySmall.copy(fontWeight = FontWeight.SemiBold),
                        color = colors.textPrimary
                    )
                }

                // Takes all height left in the fillMaxSize column, so the buttons sit at the
                // bottom edge of the banner while the text stays at the top. This works only
                // because the column's height is bounded by bannerHeight.
                Spacer(modifier = Modifier.weight(1f))

                // The wide layout shows three actions with longer labels, while the compact layout
                // shows two short ones.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
                    verticalAlignment = Alignment.Top
                ) {
                    com.obbedex.smartgoiptv.ui.components.PrimaryButton(
                        text = "Watch Now",
                        onClick = onWatchClick,
                        icon = { Icon(Icons.Filled.PlayArrow, contentDescription = null) }
                    )
                    com.obbedex.smartgoiptv.ui.components.SecondaryButton(
                        text = "More Info",
                        onClick = onMoreInfoClick
                    )
                    com.obbedex.smartgoiptv.ui.components.SecondaryButton(
                        text = "Add to List",
                        onClick = { }
                    )
                }
            }
        }
    }
}
