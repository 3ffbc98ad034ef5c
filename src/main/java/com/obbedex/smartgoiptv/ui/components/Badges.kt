/*
 * Draws small rounded labels for a TV Compose UI, each one a Box with a colored rounded background
 * and padding around a single caption-styled Text. Some badges take fixed colors from
 * SemanticColors, while others read the current theme through SmartGoThemeColors.colors and so
 * follow a theme change. Fixed-word badges (LIVE, NEW) and the quality badge use the tighter
 * xSmall by 2.dp padding, while genre, rating and downloading badges use small by xxSmall.
 */
package com.obbedex.smartgoiptv.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.CornerRadius
import com.obbedex.smartgoiptv.ui.theme.SemanticColors
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

/**
 * LIVE badge.
 */
@Composable
fun LiveBadge(
    modifier: Modifier = Modifier
) {
    // Order matters: the caller's modifier is applied first, so any padding or size passed in sits
    // outside the colored shape, and background comes before padding so the inner spacing stays
    // inside the red area.
    Box(
        modifier = modifier
            .background(
                color = SemanticColors.LiveIndicator,
                shape = RoundedCornerShape(CornerRadius.small)
            )
            .padding(horizontal = Spacing.xSmall, vertical = 2.dp)
    ) {
        Text(
            text = "LIVE",
            style = AppTypography.caption,
            color = Color.White
        )
    }
}

/**
 * Genre badge.
 */
@Composable
fun GenreBadge(
    text: String,
    modifier: Modifier = Modifier
) {
    // Both background and text color come from the theme, so the badge follows whatever palette is
    // current instead of a fixed semantic color.
    val colors = SmartGoThemeColors.colors

    Box(
        modifier = modifier
            .background(
                color = colors.backgroundElevated,
                shape = RoundedCornerShape(CornerRadius.small)
            )
            .padding(horizontal = Spacing.small, vertical = Spacing.xxSmall)
    ) {
        Text(
            text = text,
            style = AppTypography.caption,
            color = colors.textPrimary
        )
    }
}

/**
 * Rating badge.
 */
@Composable
fun RatingBadge(
    rating: String,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .background(
                color = SemanticColors.Warning,
                shape = RoundedCornerShape(CornerRadius.small)
            )
            .padding(horizontal = Spacing.small, vertical = Spacing.xxSmall)
    ) {
        // Black text is used on the Warning background, while the other badges here use white text
        // or the theme's text color.
        Text(
            text = rating,
            style = AppTypography.caption,
            color = Color.Black
        )
    }
}

/**
 * NEW badge.
 */
@Composable
fun NewBadge(
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .background(
                color = SemanticColors.Success,
                shape = RoundedCornerShape(CornerRadius.small)
            )
            .padding(horizontal = Spacing.xSmall, vertical = 2.dp)
    ) {
        Text(
            text = "NEW",
            style = AppTypography.caption,
            color = Color.White
        )
    }
}

/**
 * Downloading indicator badge showing the progress in percent.
 */
@Composable
fun DownloadingBadge(
    progress: Int,
    modifier: Modifier = Modifier
) {
    val colors = SmartGoThemeColors.colors

    Box(
        modifier = modifier
            .background(
                color = colors.brandPrimary,
                shape = RoundedCornerShape(CornerRadius.small)
            )
            .padding(horizontal = Spacing.small, vertical = Spacing.xxSmall)
    ) {
        // The number is shown as given, with no clamping: 42 becomes "42%", and 150 would show
        // "150%".
        Text(
            text = "$progress%",
            style = AppTypography.caption,
            color = Color.White
        )
    }
}

/**
 * Quality badge.
 */
@Composable
fun QualityBadge(
    quality: String,
    modifier: Modifier = Modifier
) {
    val colors = SmartGoThemeColors.colors

    Box(
        modifier = modifier
            .background(
                color = colors.brandPrimary,
                shape = RoundedCornerShape(CornerRadius.small)
            )
            .padding(horizontal = Spacing.xSmall, vertical = 2.dp)
    ) {
        // The quality string is displayed verbatim, so the caller decides its wording and casing.
        Text(
            text = quality,
            style = AppTypography.caption,
            color = Color.White
        )
    }
}
