package com.obbedex.smartgoiptv.ui.components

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
import com.obbedex.smartgoiptv.network.models.LiveTvChannel
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveCard
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.CornerRadius
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

// Card that presents one live channel: its icon, name, a live marker and an optional catch-up badge.
@Composable
private fun FeaturedChannelCard(
    channel: LiveTvChannel,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = SmartGoThemeColors.colors
    // fillMaxSize means the card takes whatever bounds the caller's modifier gives, so callers
    // must size it.
    AdaptiveCard(
        onClick = onClick,
        modifier = modifier.fillMaxSize(),
        focusAwareShape = RoundedCornerShape(CornerRadius.large),
        focusAwareBackgroundColor = colors.backgroundSurface,
        focusAwareBorderColor = colors.brandPrimary,
        focusAwareBorderWidth = if (DeviceConfig.isTv) 4.dp else 3.dp,
        focusAwareScale = if (DeviceConfig.isTv) 1.05f else 1.02f
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Children of this Box are drawn in order, so the gradient covers this image and the
            // text column covers both. The small icon below has no description, so only this image
            // describes the channel to accessibility services.
            AsyncImage(
                model = channel.icon,
                contentDescription = channel.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
            
            // Gradient overlay for better text visibility
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                colors.backgroundPrimary.copy(alpha = 0.7f),
                                colors.backgroundPrimary
                            ),
                            startY = 0f,
                            endY = 1000f
                        )
                    )
            )
            
            // Content positioned at bottom
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .padding(Spacing.large),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The padding comes after clip and background, so the icon sits 8 dp inside
                    // the tile. That leaves 48 dp of artwork on TV and 32 dp elsewhere.
                    AsyncImage(
                        model = channel.icon,
                        contentDescription = null,
                        modifier = Modifier
                            .size(if (DeviceConfig.isTv) 64.dp else 48.dp)
                            .clip(RoundedCornerShape(CornerRadius.medium))
                            .background(colors.backgroundSurface)
                            .padding(8.dp),
                        contentScale = ContentScale.Fit
                    )
                    Spacer(modifier = Modifier.width(Spacing.medium))
                    // weight(1f) gives the text the width left after the icon and spacer, so a
                    // long name ellipsizes on one line instead of pushing past the card.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        AdaptiveText(
                            text = channel.name,
                            style = AppTypography.title.copy(
                                fontSize = if (DeviceConfig.isTv) 28.sp else 20.sp,
                                fontWeight = FontWeight.Bold
                            ),
                            color = colors.textPrimary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        
                        Spacer(modifier = Modifier.height(4.dp))
                        
                        Row(
                            modifier = Modifier,
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Catch-up badge if available
                            if (channel.tvArchive) {
                                Box(
                                    modifier = Modifier
                                        .background(
                                            color = colors.brandPrimary.copy(alpha = 0.2f),
                                            shape = RoundedCornerShape(4.dp)
                                        )
                                        .padding(horizontal = 8.dp, vertical = 4.dp)
                                ) {
                                    AdaptiveText(
                                        text = "CATCH-UP",
                                        style = AppTypography.body.copy(
                                            fontSize = if (DeviceConfig.isTv) 12.sp else 10.sp,
                                            fontWeight = FontWeight.Medium
                                        ),
                                        color = colors.brandPrimary
                                    )
                                }
                                Spacer(modifier = Modifier.width(8.dp))
                            }
                            
                            // Live indicator
                            AdaptiveText(
                                text = "LIVE",
                                style = AppTypography.body.copy(
                                    fontSize = if (DeviceConfig.isTv) 14.sp else 12.sp,
                                    fontWeight = FontWeight.Medium
                                ),
                                color = Color.Green
                            )
                        }
                        
                    }
                }
            }
        }
    }
}
