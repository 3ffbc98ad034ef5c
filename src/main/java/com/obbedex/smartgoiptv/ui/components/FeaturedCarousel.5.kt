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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.obbedex.smartgoiptv.network.models.Series
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveCard
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.CornerRadius
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

// Card that presents one featured series, with its cover image, gradient overlay,
// title and metadata lines.
@Composable
private fun FeaturedSeriesCard(
    series: Series,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = SmartGoThemeColors.colors
    
    // On TV the card lifts and scales more when focused (4 dp and 1.05 against 3 dp and 1.02).
    AdaptiveCard(
        onClick = onClick,
        modifier = modifier.fillMaxSize(),
        shape = RoundedCornerShape(CornerRadius.large),
        backgroundColor = colors.backgroundSurface,
        focusBorderColor = colors.brandPrimary,
        elevation = if (DeviceConfig.isTv()) 4.dp else 3.dp,
        focusScale = if (DeviceConfig.isTv()) 1.05f else 1.02f
    ) {
        // Background image
        Box(modifier = Modifier.fillMaxSize()) {
            // The image is drawn first so the gradient and the text stack above it. The gradient
            // ends at a fixed 1000 px, not at the card height, and is solid below that point.
            AsyncImage(
                model = series.coverUrl.let {
                    if (it.startsWith("http://")) it.replaceFirst("http://", "https://") else it
                },
                contentDescription = series.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            
            // Gradient overlay
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        brush = Brush.verticalGradient(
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
            
            // Series information
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .padding(Spacing.large),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Series title
                AdaptiveText(
                    text = series.name,
                    style = AppTypography.title.copy(
                        fontSize = if (DeviceConfig.isTv()) 28.sp else 20.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    color = colors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                
                Spacer(modifier = Modifier.height(Spacing.small))
                
                // Series metadata
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // An empty release date is skipped entirely. It also suppresses the separator
                    // before the rating.
                    if (series.releaseDate.isNotEmpty()) {
                        AdaptiveText(
                            text = series.releaseDate,
                            style = AppTypography.body.copy(fontSize = if (DeviceConfig.isTv()) 16.sp else 14.sp),
                            color = colors.textSecondary
                        )
                    }
                    
                    // A rating of zero or below is treated as absent and hides the rating along
                    // with its separator.
                    if (series.rating > 0) {
                        // The separator before the rating appears only when a release date
                        // precedes it, so a rating alone starts without a bullet.
                        if (series.releaseDate.isNotEmpty()) {
                            AdaptiveText(
                                text = " • ",
                                style = AppTypography.body.copy(fontSize = if (DeviceConfig.isTv()) 16.sp else 14.sp),
                                color = colors.textSecondary
                            )
                        }
                        AdaptiveText(
                            text = "⭐ ${series.rating}",
                            style = AppTypography.body.copy(fontSize = if (DeviceConfig.isTv()) 16.sp else 14.sp),
                            color = colors.textSecondary
                        )
                    }
                    
                    // The genre text carries its own leading separator, whatever comes before it.
                    if (series.genre.isNotEmpty()) {
                        // Only the genre and the plot are clipped with an ellipsis. The date and
                        // rating texts are never truncated.
                        AdaptiveText(
                            text = " • ${series.genre}",
                            style = AppTypography.body.copy(fontSize = if (DeviceConfig.isTv()) 16.sp else 14.sp),
                            color = colors.textSecondary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
                
                // Description/plot
                if (series.plot?.isNotEmpty() == true) {
                    // The spacer sits inside the plot check so no gap is left under the metadata
                    // row when the plot is null or empty.
                    Spacer(modifier = Modifier.height(Spacing.small))
                    AdaptiveText(
                        text = series.plot,
                        style = AppTypography.body.copy(fontSize = if (DeviceConfig.isTv()) 14.sp else 12.sp),
                        color = colors.textSecondary,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
