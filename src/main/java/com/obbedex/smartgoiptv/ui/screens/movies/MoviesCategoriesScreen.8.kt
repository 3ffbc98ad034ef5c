package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.ui.components.PosterCard
import com.obbedex.smartgoiptv.ui.components.QualityBadge
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

// Movie card composable: draws a poster with its quality badge and an optional
// ranking label.
@Composable
fun MovieCard(movie: Movie, ranking: Int? = null, onClick: () -> Unit) {
    val colors = SmartGoThemeColors.colors

    // Box draws its children in order, so the badges declared after PosterCard sit on top of the
    // poster.
    Box {
        // Item real, usando o PosterCard
        PosterCard(
            title = movie.title,
            imageUrl = movie.imageUrl,
            onClick = onClick,
            subtitle = "${movie.year} • ★ ${movie.rating}"
        )

        // Badge de Qualidade no canto
        Box(
            modifier = Modifier.align(Alignment.TopEnd).padding(Spacing.small)
        ) {
            // Kept at the top end so it never overlaps the ranking badge, which sits at the top
            // start.
            QualityBadge(movie.quality)
        }

        // Badge de Ranking
        if (ranking != null) {
            // Modifier order matters: the first padding insets the badge from the card corner, the
            // background fills only what follows, and the second padding is space inside the amber
            // fill.
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(Spacing.small)
                    .background(Color(0xFFFFC107), RoundedCornerShape(4.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    AdaptiveText("🏆", style = AppTypography.body.copy(fontSize = 10.sp))
                    Spacer(Modifier.width(4.dp))
                    // Any non-null ranking is shown as is, so 3 gives "#3" and 0 gives "#0".
                    AdaptiveText(
                        text = "#$ranking",
                        style = AppTypography.caption.copy(fontWeight = FontWeight.Bold),
                        color = Color.Black
                    )
                }
            }
        }
    }
}
