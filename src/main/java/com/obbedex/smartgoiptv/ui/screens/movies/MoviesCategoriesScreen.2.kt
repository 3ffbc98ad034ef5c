package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.i18n.LocalStrings
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors

// This part of the file holds the loading placeholder screen: a column of shimmering
// blocks whose alpha is driven by an infinite transition.
@Composable
private fun LoadingScreen() {
    val strings = LocalStrings.current
    val colors = SmartGoThemeColors.colors
    val isMobile = DeviceConfig.isMobile
    val screenPadding = AdaptiveSpacing.screenPadding

    val shimmerColor = colors.textPrimary.copy(alpha = 0.08f)
    val shimmerHighlight = colors.textPrimary.copy(alpha = 0.15f)

    val infiniteTransition = rememberInfiniteTransition(label = "shimmer")
    // The alpha swings from 0.3 to 0.7 over 800 ms and back again, so one full pulse takes 1.6 s.
    // Every skeleton block reads this same value, so they all pulse together.
    val shimmerAlpha by infiniteTransition.animateFloat(
        initialValue = 0.3f,
        targetValue = 0.7f,
        animationSpec = infiniteRepeatable(
            animation = tween(800),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "shimmerAlpha",
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.backgroundPrimary)
            .padding(screenPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(if (isMobile) 60.dp else 80.dp))

        // Category pills skeleton
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
        ) {
            val pillCount = 5
            repeat(pillCount) {
                Box(
                    modifier = Modifier
                        .width(if (isMobile) 80.dp else 120.dp)
                        .height(if (isMobile) 36.dp else 44.dp)
                        .clip(RoundedCornerShape(20.dp))
                        .background(shimmerColor.copy(alpha = shimmerAlpha)),
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // Movie rows skeleton
        val skeletonRowCount = 3
        // Mobile uses fewer cards per row, so each card still gets a usable width.
        val cardsPerRow = if (isMobile) 3 else 5

        repeat(skeletonRowCount) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 6.dp),
            ) {
                repeat(cardsPerRow) {
                    // Poster-shaped card (2:3)
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(2f / 3f)
                            .clip(RoundedCornerShape(8.dp))
                            .background(shimmerColor.copy(alpha = shimmerAlpha)),
                    )
                }
            }
        }
    }
}

// This part of the file formats a human-readable error line for the given VOD error.
private fun formatErrorReason(
    error: com.obbedex.smartgoiptv.domain.model.VodError,
    strings: AppStrings,
): String {
    // This when is an expression with no else branch, so every VodError subtype needs its own
    // branch here.
    return when (error) {
        is com.obbedex.smartgoiptv.domain.model.VodError.NoActiveProvider -> {
            strings.errorNoActiveProvider
        }
        is com.obbedex.smartgoiptv.domain.model.VodError.ConfigurationError -> {
            // Two localized strings are joined with ": ", giving one line of the form "generic:
            // hint".
            strings.errorGeneric + ": " + strings.errorServerConnectionHint
        }
        is com.obbedex.smartgoiptv.domain.model.VodError.NetworkError -> {
            strings.errorNetworkDetail + ": " + strings.errorServerConnectionHint
        }
        is com.obbedex.smartgoiptv.domain.model.VodError.ApiError -> {
            // ApiError shows its message text directly, without taking it from strings.
            error.message
        }
    }
}
