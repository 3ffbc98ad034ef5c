package com.obbedex.smartgoiptv.ui.components

import androidx.compose.foundation.background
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
import com.obbedex.smartgoiptv.network.models.Movie
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveCard
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.CornerRadius
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

// Draws one movie as a tappable card with its cover image, title, release date,
// rating, genre and plot.
@Composable
private fun FeaturedMovieCard(
    movie: Movie,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = SmartGoThemeColors.colors

    // TV gets a thicker focus border and a larger scale, 4dp and 1.05, against 3dp and 1.02
    // elsewhere.
    AdaptiveCard(
        onClick = onClick,
        modifier = modifier.fillMaxSize(),
        shape = RoundedCornerShape(CornerRadius.large),
        containerColor = colors.backgroundSurface,
        focusedBorderColor = colors.brandPrimary,
        focusedBorderWidth = if (DeviceConfig.isTv) 4.dp else 3.dp,
        focusedScale = if (DeviceConfig.isTv) 1.05f else 1.02f
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Movie cover image, upgraded to https when given as http
            val imageUrl = (movie.coverUrl ?: movie.movieImage)?.let {
                if (it.startsWith("http://")) it.replaceFirst("http://", "https://") else it
            }

            // Box children stack in declaration order, so the image must come first. The gradient
            // and the text column then draw over it. Crop fills the whole card and trims the edges
            // that don't fit the aspect ratio.
            AsyncImage(
                model = imageUrl,
                contentDescription = movie.name,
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

            // Movie info overlay
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .padding(Spacing.large)
            ) {
                // A null name shows a fixed placeholder. It is one line with an ellipsis so the
                // title never pushes the info rows off the card.
                AdaptiveText(
                    text = movie.name ?: "Unknown Movie",
                    style = AppTypography.title.copy(
                        fontSize = if (DeviceConfig.isTv) 28.sp else 20.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    color = colors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                Spacer(modifier = Modifier.height(Spacing.small))

                // Additional info (year, rating, genre)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (!movie.releaseDate.isNullOrEmpty()) {
                        AdaptiveText(
                            text = movie.releaseDate,
                            style = AppTypography.body.copy(
                                fontSize = if (DeviceConfig.isTv) 16.sp else 14.sp
                            ),
                            color = colors.textSecondary
                        )
                    }

                    // A rating of zero or below is treated as absent and hides both the star and
                    // the separator. The value is printed as-is, with no rounding.
                    if (movie.rating > 0) {
                        // The " • " separator before the rating appears only when a release date
                        // was shown, so the rating never starts with a stray bullet.
                        if (!movie.releaseDate.isNullOrEmpty()) {
                            AdaptiveText(
                                text = " • ",
                                style = AppTypography.body.copy(
                                    fontSize = if (DeviceConfig.isTv) 16.sp else 14.sp
                                ),
                                color = colors.textSecondary
                            )
                        }
                        AdaptiveText(
                            text = "⭐ ${movie.rating}",
                            style = AppTypography.body.copy(
                                fontSize = if (DeviceConfig.isTv) 16.sp else 14.sp
                            ),
                            color = colors.textSecondary
                        )
                    }

                    // The genre text carries its own leading separator. It is capped at one
                    // ellipsized line so a long genre list cannot wrap the row.
                    if (!movie.genre.isNullOrEmpty()) {
                        AdaptiveText(
                            text = " • ${movie.genre}",
                            style = AppTypography.body.copy(
                                fontSize = if (DeviceConfig.isTv) 16.sp else 14.sp
                            ),
                            color = colors.textSecondary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }

                if (!movie.plot.isNullOrEmpty()) {
                    // The spacer sits inside the check so no gap is left under the row when there
                    // is no plot.
                    Spacer(modifier = Modifier.height(Spacing.small))
                    AdaptiveText(
                        text = movie.plot,
                        style = AppTypography.body.copy(
                            fontSize = if (DeviceConfig.isTv) 14.sp else 12.sp
                        ),
                        color = colors.textSecondary,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
