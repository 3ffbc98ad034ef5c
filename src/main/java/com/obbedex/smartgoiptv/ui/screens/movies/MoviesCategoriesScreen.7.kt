package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyRow
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

// A titled horizontal strip of movies.
@Composable
fun MoviesRowSection(
    title: String,
    movies: List<Movie>,
    onMovieClick: (Movie) -> Unit,
    onViewAllClick: () -> Unit,
    showRanking: Boolean = false,
    strings: AppStrings,
) {
    val colors = SmartGoThemeColors.colors
    val isCompact = DeviceConfig.isCompact()
    val horizontalPadding = AdaptiveSpacing.screenPadding()
    val itemSpacing = AdaptiveSpacing.itemSpacing()

    // The padding also insets the scrolling row, so items start aligned with the title.
    Column(
        modifier = Modifier.padding(horizontal = horizontalPadding),
        verticalArrangement = Arrangement.Top,
    ) {
        // Row header with title
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AdaptiveText(
                text = title,
                style = if (isCompact) AppTypography.body.copy(fontWeight = FontWeight.Bold) else AppTypography.title,
                color = colors.textPrimary,
            )
        }

        Spacer(modifier = Modifier.height(if (isCompact) Spacing.small else Spacing.medium))

        // Horizontal scrollable row of movies
        AdaptiveLazyRow(
            horizontalArrangement = Arrangement.spacedBy(itemSpacing),
        ) {
            // Keys are movie ids, so ids must be unique within the list; a repeated key makes the
            // lazy row throw. An empty list still shows the title, with an empty strip.
            items(
                count = movies.size,
                key = { index -> movies[index].id },
            ) { index ->
                val movie = movies[index]

                // Rank is 1-based (index 0 shows rank 1) and is null when ranking is off.
                MovieRowSectionItem(
                    movie = movie,
                    rank = if (showRanking) index + 1 else null,
                    onClick = { onMovieClick(movie) },
                )
            }
        }
    }
}
