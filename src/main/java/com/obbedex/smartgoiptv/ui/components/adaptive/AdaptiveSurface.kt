package com.obbedex.smartgoiptv.ui.components.adaptive

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.theme.CornerRadius
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import androidx.tv.material3.Surface as TvSurface

/**
 * Adaptive Surface component that uses TV [androidx.tv.material3.Surface] on Android TV and
 * plain Material3 Surface on mobile.
 *
 * @param onClick Callback invoked when surface is clicked
 * @param modifier Modifier for styling
 * @param shape Shape of the surface
 * @param containerColor Background color
 * @param focusedContainerColor Focused background (TV only)
 * @param focusedBorderColor Border color when focused (TV only)
 * @param focusedBorderWidth Border width when focused (TV only)
 * @param focusScale Scale when focused (TV only)
 * @param contentColor Colour of text and icons that take the local content colour
 * @param content Content composable
 */
@Composable
fun AdaptiveSurface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(CornerRadius.medium),
    containerColor: Color = SmartGoThemeColors.colors.backgroundSurface,
    focusedContainerColor: Color = SmartGoThemeColors.colors.backgroundElevated,
    focusedBorderColor: Color = SmartGoThemeColors.colors.brandPrimary,
    focusedBorderWidth: Dp = 2.dp,
    focusScale: Float = 1.05f,
    contentColor: Color = SmartGoThemeColors.colors.textPrimary,
    content: @Composable () -> Unit
) {
    // Chosen per composition from DeviceConfig; only the TV branch uses the focused colors, border
    // and focusScale, and the mobile branch ignores them.
    if (DeviceConfig.useTvComponents) {
        // The wrapper lambda is kept across recompositions and rebuilt only when onClick changes;
        // it just forwards the call.
        val clickLambda = remember(onClick) { { onClick() } }
        // The focused border uses the same shape as the surface, so the outline follows its
        // corners; focusScale 1.05 enlarges a 200dp tile to 210dp.
        TvSurface(
            onClick = clickLambda,
            modifier = modifier,
            shape = ClickableSurfaceDefaults.shape(shape),
            colors = ClickableSurfaceDefaults.colors(
                containerColor = containerColor,
                focusedContainerColor = focusedContainerColor
            ),
            border = ClickableSurfaceDefaults.border(
                focusedBorder = Border(
                    border = BorderStroke(focusedBorderWidth, focusedBorderColor),
                    shape = shape
                )
            ),
            scale = ClickableSurfaceDefaults.scale(focusedScale = focusScale)
        ) {
            CompositionLocalProvider(LocalContentColor provides contentColor, content = content)
        }
    } else {
        // No shadow is drawn; on mobile only shape and containerColor affect appearance.
        Surface(
            onClick = onClick,
            modifier = modifier,
            shape = shape,
            color = containerColor,
            contentColor = contentColor,
            shadowElevation = 0.dp,
            content = content
        )
    }
}

/**
 * Non-clickable surface container (backdrop/group). Uses a clipped Box with a background on TV,
 * plain Surface on mobile.
 */
@Composable
fun AdaptiveSurfaceContainer(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(CornerRadius.medium),
    containerColor: Color = SmartGoThemeColors.colors.backgroundSurface,
    content: @Composable () -> Unit
) {
    if (DeviceConfig.useTvComponents) {
        // Clipping comes before the background, so both the fill and any child that overflows are
        // cut to the shape. This Box has no click or focus handling.
        Box(
            modifier = modifier
                .clip(shape)
                .background(color = containerColor, shape = shape)
        ) {
            content()
        }
    } else {
        Surface(
            modifier = modifier,
            shape = shape,
            color = containerColor
        ) {
            content()
        }
    }
}
