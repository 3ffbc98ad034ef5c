/*
 * Renders four clickable media tiles: a poster, a landscape still, a channel row and a category
 * tile. Each tile reads the theme colors and a size from AdaptiveCardSizes, then wraps its content
 * in AdaptiveCard with a brand-colored focus border and a focus scale. Artwork loads through Coil,
 * with an ImageRequest whose size comes from the card's dp dimensions. Padding and logo sizes
 * depend on DeviceConfig.isMobile(), so the same call gives a tighter layout on phones. Text lines
 * are cut to one line with an ellipsis, and the optional second line is drawn only when its value
 * is non-null.
 */
package com.obbedex.smartgoiptv.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveCardSizes
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveCard
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveTypography
import com.obbedex.smartgoiptv.ui.theme.CornerRadius
import com.obbedex.smartgoiptv.ui.theme.FocusScale
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

// ============================================================================
// POSTER CARD - Adaptive
// ============================================================================

@Composable
fun PosterCard(
    title: String,
    imageUrl: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null
) {
    // The context is read here because ImageRequest.Builder needs one to build the Coil request
    // inside the card content.
    val context = LocalContext.current
    val colors = SmartGoThemeColors.colors
    // cardWidth sets both the card's width modifier and the size requested from Coil below, so
    // changing the adaptive width also changes how large the decoded poster is.
    val cardWidth = AdaptiveCardSizes.posterCardWidth()

    // The focused container color is the same as the resting one, so focus shows only through the
    // 3.dp brand border and the large scale step.
    AdaptiveCard(
        onClick = onClick,
        modifier = modifier.width(cardWidth),
        shape = RoundedCornerShape(CornerRadius.large),
        containerColor = colors.backgroundSurface,
        focusedContainerColor = colors.backgroundSurface,
        focusedBorderColor = colors.brandPrimary,
        focusedBorderWidth = 3.dp,
        focusScale = FocusScale.large
    ) {
        // Phones get xSmall padding around the title block, and every other device gets small.
        val textPadding = if (DeviceConfig.isMobile()) Spacing.xSmall else Spacing.small
        // Only the top corners are rounded, so the image fits the card's large outer radius and
        // meets the text area below along a straight edge.
        val cardShape = RoundedCornerShape(
            topStart = CornerRadius.large,
            topEnd = CornerRadius.large,
            bottomStart = 0.dp,
            bottomEnd = 0.dp
        )
        // If the URL is blank, use the default placeholder.
        val finalImageUrl = imageUrl.ifBlank { "https://media.example/static/images/placeholder_poster.png" }

        // The image sits above the text, so the card's height is the image height plus the title
        // block: a 120.dp card has a 180.dp image (3/2 of the width), plus one or two text lines.
        Column {
            // Poster image using Coil
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(2f / 3f)
                    .clip(cardShape)
                    .background(colors.backgroundSurface)
            ) {
                // Coil decodes at the requested size, not at the full source size. The width is
                // twice the raw dp value, and the height is three times it (2:3 at double size),
                // so a 120.dp card asks for 240 x 360.
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(finalImageUrl)
                        .size(cardWidth.value.toInt() * 2, (cardWidth.value * 3f).toInt())
                        .build(),
                    contentDescription = title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }

            // Title
            Column(
                modifier = Modifier.padding(textPadding)
            ) {
                // One line with an ellipsis keeps a long title from adding lines to the card.
                AdaptiveText(
                    text = title,
                    style = AdaptiveTypography.bodySmall(),
                    color = colors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                // Only null skips the second line, because the check does not look at blank
                // strings.
                if (subtitle != null) {
                    AdaptiveText(
                        text = subtitle,
                        style = AdaptiveTypography.caption(),
                        color = colors.textSecondary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}

// ============================================================================
// LANDSCAPE CARD - Adaptive
// ============================================================================

@Composable
fun LandscapeCard(
    title: String,
    imageUrl: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    showLiveIndicator: Boolean = false
) {
    val context = LocalContext.current
    val colors = SmartGoThemeColors.colors
    // The width passed to the card is also the base for the Coil request size below.
    val cardWidth = AdaptiveCardSizes.landscapeCardWidth()

    // Landscape tiles use the medium focus scale, a smaller step than the poster card's large one.
    AdaptiveCard(
        onClick = onClick,
        modifier = modifier.width(cardWidth),
        shape = RoundedCornerShape(CornerRadius.large),
        containerColor = colors.backgroundSurface,
        focusedContainerColor = colors.backgroundSurface,
        focusedBorderColor = colors.brandPrimary,
        focusedBorderWidth = 3.dp,
        focusScale = FocusScale.medium
    ) {
        // Box draws its children in order, so the badge and the text come after the image and sit
        // on top of it. The requested height takes 9/16 of the width, truncates it to an integer
        // and then doubles it, so a 200.dp card asks for 400 x 224, because 112.5 becomes 112
        // before doubling.
        Box {
            // Landscape image using Coil
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(imageUrl)
                    .size(cardWidth.value.toInt() * 2, (cardWidth.value * 9f / 16f).toInt() * 2)
                    .build(),
                contentDescription = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 9f),
                contentScale = ContentScale.Crop
            )

            // LIVE indicator
            if (showLiveIndicator) {
                // The badge is pinned to the image's top-end corner and inset by Spacing.small.
                LiveBadge(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(Spacing.small)
                )
            }

            // Text overlay
            val textPadding = if (DeviceConfig.isMobile()) Spacing.xSmall else Spacing.small
            // The title block is anchored at the bottom-start of the image and drawn straight over
            // it in white, because this Box adds no background of its own.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .padding(textPadding)
            ) {
                Column {
                    AdaptiveText(
                        text = title,
                        style = AdaptiveTypography.bodyMedium(),
                        color = Color.White,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )

                    // The subtitle uses white at 0.8 alpha so it reads as secondary to the
                    // full-white title.
                    if (subtitle != null) {
                        AdaptiveText(
                            text = subtitle,
                            style = AdaptiveTypography.caption(),
                            color = Color.White.copy(alpha = 0.8f),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
        }
    }
}

// ============================================================================
// CHANNEL CARD - Adaptive
// ============================================================================

@Composable
fun ChannelCard(
    channelName: String,
    logoUrl: String,
    currentProgram: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isLive: Boolean = true
) {
    val context = LocalContext.current
    val colors = SmartGoThemeColors.colors
    // The height comes from the adaptive sizes, while the width fills the parent, so channel cards
    // span the whole row they are placed in.
    val cardHeight = AdaptiveCardSizes.channelCardHeight()
    // Phones get small padding inside the card, and other devices get medium.
    val cardPadding = if (DeviceConfig.isMobile()) Spacing.small else Spacing.medium
    // logoSize is applied as the logo's height and logoWidth as its width. Phones get 48 x 36 dp
    // and request 96 x 72 from Coil, and other devices get 64 x 48 dp and request 128 x 96.
    val logoSize = if (DeviceConfig.isMobile()) 36.dp else 48.dp
    val logoWidth = if (DeviceConfig.isMobile()) 48.dp else 64.dp

    // On focus this card also changes its container to backgroundElevated, and it uses a thinner
    // 2.dp border with the small scale step.
    AdaptiveCard(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(cardHeight),
        shape = RoundedCornerShape(CornerRadius.large),
        containerColor = colors.backgroundSurface,
        focusedContainerColor = colors.backgroundElevated,
        focusedBorderColor = colors.brandPrimary,
        focusedBorderWidth = 2.dp,
        focusScale = FocusScale.small
    ) {
        // The padding is applied inside the fixed card height, so the logo and the text lines have
        // to fit in what remains after the padding.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(cardPadding),
            contentAlignment = Alignment.CenterStart
        ) {
            // The info column's weight(1f) takes all the width left over, so the badge is pushed
            // to the end and a long channel name is ellipsized instead of moving the badge.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Channel logo
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(logoUrl)
                        .size(logoWidth.value.toInt() * 2, logoSize.value.toInt() * 2)
                        .build(),
                    contentDescription = channelName,
                    modifier = Modifier
                        .height(logoSize)
                        .width(logoWidth)
                        .clip(RoundedCornerShape(CornerRadius.small)),
                    contentScale = ContentScale.Fit
                )

                // This gap is the only spacing between the logo and the text, and it stays the
                // same on every device.
                Spacer(modifier = Modifier.width(Spacing.small))

                // Channel info
                Column(modifier = Modifier.weight(1f)) {
                    AdaptiveText(
                        text = channelName,
                        style = AdaptiveTypography.bodySmall(),
                        color = colors.textPrimary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )

                    // The program line is drawn only when currentProgram is non-null, and a blank
                    // string still takes this branch.
                    if (currentProgram != null) {
                        AdaptiveText(
                            text = currentProgram,
                            style = AdaptiveTypography.caption(),
                            color = colors.textSecondary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }

                // Live indicator
                if (isLive) {
                    // isLive defaults to true, so channel cards show the badge unless the caller
                    // passes false.
                    LiveBadge()
                }
            }
        }
    }
}

// ============================================================================
// CATEGORY CARD - Adaptive
// ============================================================================

@Composable
fun CategoryCard(
    title: String,
    imageUrl: String,
    itemCount: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val colors = SmartGoThemeColors.colors
    // The width and height are both fixed here, unlike the poster and landscape cards, whose
    // height follows an aspect ratio, so the image is cropped to whatever shape these two sizes
    // give.
    val cardWidth = AdaptiveCardSizes.categoryCardWidth()
    val cardHeight = AdaptiveCardSizes.categoryCardHeight()
    // Phones get small padding around the title overlay, and other devices get medium.
    val cardPadding = if (DeviceConfig.isMobile()) Spacing.small else Spacing.medium

    // The category tile uses the medium focus scale and the same 3.dp brand border as the poster
    // card.
    AdaptiveCard(
        onClick = onClick,
        modifier = modifier
            .width(cardWidth)
            .height(cardHeight),
        shape = RoundedCornerShape(CornerRadius.large),
        containerColor = colors.backgroundSurface,
        focusedContainerColor = colors.backgroundSurface,
        focusedBorderColor = colors.brandPrimary,
        focusedBorderWidth = 3.dp,
        focusScale = FocusScale.medium
    ) {
        // The image fills the whole card and is requested at twice each dimension, so a 160 x 90
        // dp tile asks for 320 x 180, and Crop trims any excess.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Category image
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(imageUrl)
                    .size(cardWidth.value.toInt() * 2, cardHeight.value.toInt() * 2)
                    .build(),
                contentDescription = title,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            // Overlay with text
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(cardPadding),
                contentAlignment = Alignment.BottomStart
            ) {
                // The title sits at the bottom-start corner in white, inset by cardPadding, with
                // nothing drawn behind it but the image.
                Column {
                    AdaptiveText(
                        text = title,
                        style = AdaptiveTypography.bodySmall(),
                        color = Color.White,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
