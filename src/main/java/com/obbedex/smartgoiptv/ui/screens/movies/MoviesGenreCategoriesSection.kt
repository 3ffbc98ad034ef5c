/*
 * Renders the movies genre section: a header row with the localized movies title and an optional
 * "See All" pill, followed by a grid of at most maxItems genre cards in 2 columns on compact
 * devices or 4 otherwise. On TV the cards go into StaticGrid, while other devices use
 * AdaptiveLazyVerticalGrid with a height computed up front from the row count and per-device card
 * height. A private builder also returns a LazyGridScope lambda that lays out translucent
 * placeholder boxes whose height depends on the device type.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveGridCells
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyVerticalGrid
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.components.adaptive.StaticGrid
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.CornerRadius
import com.obbedex.smartgoiptv.ui.theme.SmartGoColorScheme
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

// Grid content for the genre categories loading state: one placeholder item per slot
private fun MoviesGenreCategoriesLoadingGrid(
    itemCount: Int,
    colors: SmartGoColorScheme
): LazyGridScope.() -> Unit = {
    items(itemCount) {
        // Each placeholder is a rounded rectangle filled with backgroundElevated, and the whole
        // layer is drawn at 10% alpha through graphicsLayer.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(
                    when {
                        // The device checks run in order and the first true one wins, so 84dp,
                        // 100dp or 132dp is chosen, and 120dp applies only when none of the three
                        // checks matches.
                        DeviceConfig.isMobile() -> 84.dp
                        DeviceConfig.isTablet() -> 100.dp
                        DeviceConfig.isTv() -> 132.dp
                        else -> 120.dp
                    }
                )
                .drawBehind { drawRoundRect(colors.backgroundElevated) }
                .graphicsLayer { alpha = 0.1f }
        )
    }
}

// ==================== Movies Genre Categories Section ====================

/**
 * Movies Genre Categories Section Component
 *
 * Section component that wraps the genres grid with header and "See All" button.
 * Uses adaptive spacing and adaptive text components for responsive design.
 *
 * @param genres List of genres to display
 * @param onGenreClick Callback when a genre is clicked
 * @param onSeeAllClick Optional callback for "See All" button
 * @param maxItems Maximum number of items to display (default: 8)
 */
@Composable
fun MoviesGenreCategoriesSection(
    genres: List<Genre>,
    onGenreClick: (Genre) -> Unit,
    onSeeAllClick: (() -> Unit)? = null,
    maxItems: Int = 8
) {
    // The compact flag is read once and drives the column count, the title style and the height of
    // the spacer below the header.
    val s = localStrings.current
    val colors = SmartGoThemeColors.colors
    val isCompact = DeviceConfig.isCompact()

    val adaptivePadding = AdaptiveSpacing.screenPadding()
    val adaptiveItemSpacing = AdaptiveSpacing.itemSpacing()

    // The column count feeds both the grid layout and the row-count arithmetic further down, so
    // the two stay consistent.
    val columns = if (isCompact) 2 else 4
    // take returns the first maxItems genres, or all of them when the list is shorter; maxItems of
    // 0 gives an empty list and a negative value makes take throw IllegalArgumentException.
    val displayGenres = genres.take(maxItems)

    Column(
        modifier = Modifier
            .padding(horizontal = adaptivePadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header with title and "See All" button
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the title column take all the width the pill does not use, which
            // keeps the pill at the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                AdaptiveText(
                    text = s.moviesTitle,
                    style = if (isCompact) {
                        // Compact screens use a bold title style, while larger screens use the
                        // headline style as it is.
                        AppTypography.title.copy(fontWeight = FontWeight.Bold)
                    } else {
                        AppTypography.headline
                    },
                    color = colors.textPrimary
                )
            }

            // With a null callback the pill is not composed at all, so the title column takes the
            // full width.
            if (onSeeAllClick != null) {
                // The container tint doubles from 10% to 20% brand alpha when the surface has
                // focus, so a focused pill is visibly highlighted.
                AdaptiveSurface(
                    onClick = onSeeAllClick,
                    shape = RoundedCornerShape(CornerRadius.medium),
                    containerColor = colors.brandPrimary.copy(alpha = 0.1f),
                    focusedContainerColor = colors.brandPrimary.copy(alpha = 0.2f),
                    contentColor = colors.brandPrimary
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = Spacing.medium, vertical = Spacing.small),
                        horizontalArrangement = Arrangement.spacedBy(Spacing.xSmall),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        AdaptiveText(
                            text = s.seeAll,
                            style = AppTypography.bodySmall,
                            color = colors.brandPrimary
                        )
                        // The arrow is a separate text placed after the label, with xSmall spacing
                        // between the two.
                        AdaptiveText(
                            text = "→",
                            style = AppTypography.bodySmall,
                            color = colors.brandPrimary
                        )
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(if (isCompact) Spacing.medium else Spacing.large))

        // Genres grid
        val staticRows = (displayGenres.size + columns - 1) / columns
        // Cards are taken as 84 units tall on mobile and 132 on every other device type, including
        // tablet.
        val itemHeight = if (DeviceConfig.isMobile()) 84 else 132
        // Fixed height from row count, card height and a 12dp gap between rows
        val fixedGridHeight = (staticRows * itemHeight + (staticRows - 1) * 12).dp

        // On TV, StaticGrid receives no fixed height, so the computed grid height is used only by
        // the lazy grid branch.
        if (DeviceConfig.isTv()) {
            StaticGrid(
                columns = columns,
                itemCount = displayGenres.size,
                modifier = Modifier.fillMaxWidth(),
                horizontalSpacing = Spacing.small,
                verticalSpacing = Spacing.small
            ) { index ->
                val genre = displayGenres[index]
                // Each card's click lambda captures its own genre, so the callback receives the
                // card's genre and not an index.
                GenreCard(
                    genre = genre,
                    onClick = { onGenreClick(genre) }
                )
            }
        } else {
            AdaptiveLazyVerticalGrid(
                columns = AdaptiveGridCells.Fixed(columns),
                modifier = Modifier.height(fixedGridHeight),
                verticalArrangement = Arrangement.spacedBy(Spacing.small),
                horizontalArrangement = Arrangement.spacedBy(Spacing.small)
            ) {
                // One grid item is created per displayed genre, and each index maps directly into
                // the truncated displayGenres list.
                items(displayGenres.size) { index ->
                    val genre = displayGenres[index]
                    GenreCard(
                        genre = genre,
                        onClick = { onGenreClick(genre) }
                    )
                }
            }
        }
    }
}
