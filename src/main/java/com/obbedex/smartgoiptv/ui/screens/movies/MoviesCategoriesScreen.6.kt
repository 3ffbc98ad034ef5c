package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveCard
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.CornerRadius
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

// Genre card: a tappable card with a cover image or a gradient fallback showing the
// genre icon, plus a title over a darkened bottom area.
@Composable
private fun GenreCard(
    genre: Genre,
    onClick: () -> Unit
) {
    val colors = SmartGoThemeColors.colors
    val cornerRadius = CornerRadius.large
    // The height is fixed so every card in a row lines up. Mobile uses 84dp and other devices
    // 132dp.
    val cardHeight = if (DeviceConfig.isMobile()) 84.dp else 132.dp
    val contentPadding = if (DeviceConfig.isMobile()) Spacing.small else Spacing.medium

    AdaptiveCard(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(cardHeight),
        shape = RoundedCornerShape(cornerRadius),
        scaleWhenFocused = 1.04f
    ) {
        // Box children paint in declaration order: cover or fallback first, then the scrim, then
        // the title.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Only the fallback gradient uses this color.
            val genreColor = getGenreColor(genre.title)
            val imageUrl = genre.imageUrl

            // A null and an empty URL both take the gradient fallback.
            if (!imageUrl.isNullOrEmpty()) {
                AsyncImage(
                    model = imageUrl,
                    contentDescription = genre.title,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                // The gradient runs from the genre color at 0.9 alpha, through 0.5, into the
                // elevated background.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.linearGradient(
                                colors = listOf(
                                    genreColor.copy(alpha = 0.9f),
                                    genreColor.copy(alpha = 0.5f),
                                    colors.backgroundElevated
                                )
                            )
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    AdaptiveText(
                        text = genre.icon,
                        style = AppTypography.body.copy(fontSize = 48.sp)
                    )
                }
            }

            // Drawn after the cover so it lies on top of it. Fading from transparent to 85% black
            // keeps the white title readable over any image or gradient, so it must stay before
            // the Column.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                Color.Black.copy(alpha = 0.5f),
                                Color.Black.copy(alpha = 0.85f)
                            )
                        )
                    )
            )

            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(contentPadding),
            ) {
                // The title is held to one ellipsized line so it never grows past the fixed card
                // height.
                AdaptiveText(
                    text = genre.title,
                    style = AppTypography.bodyMedium.copy(fontWeight = FontWeight.Bold),
                    color = Color.White,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
