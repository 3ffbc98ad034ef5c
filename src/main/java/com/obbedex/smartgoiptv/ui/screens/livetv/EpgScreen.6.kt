package com.obbedex.smartgoiptv.ui.screens.livetv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyRow
import com.obbedex.smartgoiptv.ui.theme.SmartGoColorScheme
import com.obbedex.smartgoiptv.ui.theme.Spacing

@Composable
private fun DateSelectionRow(
    dateTabs: List<EpgDateTab>,
    selectedIndex: Int,
    onDateSelected: (Int) -> Unit,
    colors: SmartGoColorScheme,
    isMobile: Boolean = false,
) {
    // Background comes before padding so the vertical padding is filled with the elevated colour
    // too.
    AdaptiveLazyRow(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(colors.backgroundElevated)
                .padding(vertical = Spacing.small),
        horizontalArrangement = Arrangement.spacedBy(if (isMobile) Spacing.xSmall else Spacing.small),
        contentPadding = PaddingValues(horizontal = if (isMobile) Spacing.small else Spacing.medium),
    ) {
        // The index handed to onDateSelected is the tab's position in dateTabs, so the caller must
        // resolve it against the same list. An empty list draws an empty row.
        items(dateTabs.size) { index ->
            val tab = dateTabs[index]
            // A selectedIndex outside 0 until dateTabs.size, such as -1, leaves every chip
            // unselected.
            val isSelected = index == selectedIndex

            FilterChip(
                selected = isSelected,
                onClick = { onDateSelected(index) },
                label = {
                    Text(
                        text =
                            if (isMobile) {
                                // On mobile the first three characters replace the whole label, so
                                // "Today" and "Tomorrow" are never shown there; a label of three
                                // characters or fewer is kept as is.
                                tab.label.take(3) // Shortened label for mobile
                            } else {
                                // isToday is checked first, so a tab flagged both today and
                                // tomorrow reads "Today".
                                if (tab.isToday) "Today" else if (tab.isTomorrow) "Tomorrow" else tab.label
                            },
                        color = if (isSelected) colors.textPrimary else colors.textSecondary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                },
                colors =
                    FilterChipDefaults.filterChipColors(
                        containerColor = colors.backgroundCard,
                        selectedContainerColor = colors.brandPrimary,
                        labelColor = colors.textSecondary,
                        selectedLabelColor = colors.textPrimary,
                    ),
            )
        }
    }
}

/**
 * Buttons are laid out in the fixed order red, yellow, green, blue. Only the yellow button can
 * show an active state; the others always pass false.
 */
@Composable
private fun ColorButtonsBar(
    onRedPress: () -> Unit,
    onYellowPress: () -> Unit,
    onGreenPress: () -> Unit,
    onBluePress: () -> Unit,
    showFavoritesActive: Boolean,
    colors: SmartGoColorScheme,
    isMobile: Boolean = false,
) {
    val strings = localStrings.current

    // General IPTV-standard colored button bar
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(colors.backgroundSurface)
                .padding(if (isMobile) Spacing.small else Spacing.medium),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Red: Navigate Back
        FunctionalColorButton(
            color = colors.brandPrimary, // Use brand theme primary
            label = if (isMobile) "←" else "Back",
            onClick = onRedPress,
            isActive = false,
            colors = colors,
            isMobile = isMobile,
        )

        // All three gaps use the same width, so the buttons stay evenly spaced.
        Spacer(modifier = Modifier.width(if (isMobile) Spacing.medium else Spacing.large))

        // Yellow: Favorites
        FunctionalColorButton(
            color = Color(0xFFEAB308),
            label = if (isMobile) "★" else strings.favorites,
            onClick = onYellowPress,
            isActive = showFavoritesActive,
            colors = colors,
            isMobile = isMobile,
        )

        Spacer(modifier = Modifier.width(if (isMobile) Spacing.medium else Spacing.large))

        // Green: Audio/Subtitle
        FunctionalColorButton(
            color = Color(0xFF22C55E),
            label = if (isMobile) "🔊" else "Audio/Sub",
            onClick = onGreenPress,
            isActive = false,
            colors = colors,
            isMobile = isMobile,
        )

        Spacer(modifier = Modifier.width(if (isMobile) Spacing.medium else Spacing.large))

        // Blue: Recording
        FunctionalColorButton(
            color = Color(0xFF3B82F6),
            label = if (isMobile) "●" else "Record",
            onClick = onBluePress,
            isActive = false,
            colors = colors,
            isMobile = isMobile,
        )
    }
}
