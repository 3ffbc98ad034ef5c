/*
 * Provides two card composables that choose between the TV Material card and the Material 3 card
 * for phones and tablets, based on DeviceConfig.useTvComponents. Both pass modifier, shape,
 * container color and content unchanged to whichever card is chosen. The clickable variant turns
 * TV focus into a zoom and a border. On touch devices it uses a flat card that rises when pressed.
 * The non-clickable variant keeps the TV card inert and gives the touch card a fixed elevation.
 */
package com.obbedex.smartgoiptv.ui.components.adaptive

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.theme.CornerRadius
import com.obbedex.smartgoiptv.ui.theme.FocusScale
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors

// ── AdaptiveCard ──────────────────────────────────────────────────────────────
//
// Wraps androidx.tv.material3.Card (TV) or androidx.compose.material3.Card (Mobile/Tablet).
//
// TV Card usage:
//   - scale   { focusedScale: Float }    — handles focus zoom
//   - border  { focusedBorder: Border }  — border shown when focused

@Composable
fun AdaptiveCard(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(CornerRadius.large),
    containerColor: Color = SmartGoThemeColors.colors.backgroundSurface,
    focusedContainerColor: Color = SmartGoThemeColors.colors.backgroundSurface,
    focusedBorderColor: Color = SmartGoThemeColors.colors.brandPrimary,
    focusedBorderWidth: Dp = 3.dp,
    focusScale: Float = FocusScale.large,
    content: @Composable () -> Unit,
) {
    if (DeviceConfig.useTvComponents) {
        // The border is built with the same shape as the card, so the focus outline follows the
        // rounded corners. The focused color defaults to the resting color, so unless a caller
        // overrides it, focus shows only as the zoom and the border.
        Card(
            onClick = onClick,
            modifier = modifier,
            shape = CardDefaults.shape(shape = shape),
            colors = CardDefaults.colors(
                containerColor = containerColor,
                focusedContainerColor = focusedContainerColor,
            ),
            scale = CardDefaults.scale(focusedScale = focusScale),
            border = CardDefaults.border(
                focusedBorder = Border(
                    border = BorderStroke(focusedBorderWidth, focusedBorderColor),
                    shape = shape,
                ),
            ),
        ) {
            content()
        }
    } else {
        // The focused color, border width and color, and focusScale have no effect here. The card
        // sits flat at 0 dp and lifts to 4 dp only while pressed.
        androidx.compose.material3.Card(
            onClick = onClick,
            modifier = modifier,
            shape = shape,
            colors = androidx.compose.material3.CardDefaults.cardColors(
                containerColor = containerColor,
            ),
            elevation = androidx.compose.material3.CardDefaults.cardElevation(
                defaultElevation = 0.dp,
                pressedElevation = 4.dp,
            ),
        ) {
            content()
        }
    }
}

// ── AdaptiveCardNonClickable ──────────────────────────────────────────────────
//
// Informational card with no click action and no focus zoom.

@Composable
fun AdaptiveCardNonClickable(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(CornerRadius.large),
    containerColor: Color = SmartGoThemeColors.colors.backgroundSurface,
    content: @Composable () -> Unit,
) {
    if (DeviceConfig.useTvComponents) {
        // The TV Card takes a click handler, so an empty lambda is passed. The focused color
        // equals the resting color and the scale is 1, so focus changes neither color nor size.
        Card(
            onClick = {},
            modifier = modifier,
            shape = CardDefaults.shape(shape = shape),
            colors = CardDefaults.colors(
                containerColor = containerColor,
                focusedContainerColor = containerColor,
            ),
            scale = CardDefaults.scale(focusedScale = 1f),
        ) {
            content()
        }
    } else {
        // This overload takes no onClick, so the card is not clickable. It keeps a constant 2 dp
        // elevation, unlike the flat clickable variant.
        androidx.compose.material3.Card(
            modifier = modifier,
            shape = shape,
            colors = androidx.compose.material3.CardDefaults.cardColors(
                containerColor = containerColor,
            ),
            elevation = androidx.compose.material3.CardDefaults.cardElevation(
                defaultElevation = 2.dp,
            ),
        ) {
            content()
        }
    }
}
