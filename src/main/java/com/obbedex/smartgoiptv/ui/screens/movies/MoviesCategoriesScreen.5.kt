package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveGridColumns
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveGridCells
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyVerticalGrid
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

// Loading state of the genre categories section: a title row and a placeholder grid.
@Composable
private fun GenreCategoriesSectionLoading(strings: AppStrings) {
    val colors = SmartGoThemeColors.colors
    val isCompact = DeviceConfig.isCompact()
    val screenPadding = AdaptiveSpacing.screenPadding()
    val itemSpacing = AdaptiveSpacing.itemSpacing()
    val gridColumns = AdaptiveGridColumns.genreGrid()

    // One horizontal padding wraps both the header and the grid, so their edges line up.
    Column(
        modifier = Modifier.padding(horizontal = screenPadding)
    ) {
        // Header
        if (isCompact) {
            // The compact header shows only a bold title. The loading subtitle appears only on
            // non-compact layouts.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AdaptiveText(
                    text = strings.browseMovies,
                    style = AppTypography.title.copy(fontWeight = FontWeight.Bold),
                    color = colors.textPrimary,
                )
            }
        } else {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column {
                    AdaptiveText(
                        text = strings.browseMovies,
                        style = AppTypography.headline,
                        color = colors.textPrimary,
                    )
                    AdaptiveText(
                        text = strings.loading,
                        style = AppTypography.body,
                        color = colors.textSecondary,
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(Spacing.small))

        // Placeholder cards
        val gridHeight = if (isCompact) 240.dp else 360.dp
        // Placeholder count is fixed rather than tied to real data, so the number of rows shown
        // depends on gridColumns. For example, with 3 columns, 6 placeholders fill two rows and 4
        // fill one and a third.
        val shimmerCount = if (isCompact) 4 else 6

        // The grid gets an explicit height (240 or 360 dp) instead of sizing to its content. This
        // keeps the section's height fixed while loading.
        AdaptiveLazyVerticalGrid(
            columns = AdaptiveGridCells.Fixed(gridColumns),
            modifier = Modifier.height(gridHeight),
            verticalArrangement = Arrangement.spacedBy(itemSpacing),
            horizontalArrangement = Arrangement.spacedBy(itemSpacing),
        ) {
            items(shimmerCount) {
                // Square tiles drawn in the secondary text colour at 10% alpha, so the placeholder
                // follows the active theme.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .background(colors.textSecondary.copy(alpha = 0.1f))
                )
            }
        }
    }
}
