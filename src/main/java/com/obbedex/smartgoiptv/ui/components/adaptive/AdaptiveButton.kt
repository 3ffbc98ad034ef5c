/*
 * Draws three kinds of button (primary, secondary and icon) that look the same on every device but
 * behave in two ways: a focus-driven button for TV remote navigation, or a standard touch button.
 * Each function reads the theme palette from SmartGoThemeColors, then branches once on
 * DeviceConfig.useTvComponents and fills in either the tv.material3 or the compose.material3
 * component. Both branches take height, padding and corner radius from ComponentSize and
 * CornerRadius, so switching branches does not change the layout footprint. The functions hold no
 * state, and the branch is chosen each time they compose, from whatever the flag returns then.
 */
package com.obbedex.smartgoiptv.ui.components.adaptive

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.ComponentSize
import com.obbedex.smartgoiptv.ui.theme.CornerRadius
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors

/**
 * ============================================================================
 * SMART GO IPTV - ADAPTIVE BUTTON COMPONENTS
 * ============================================================================
 *
 * Botões adaptativos que mudam de forma baseado no dispositivo:
 * - TV / LEANBACK: Usa tv.material3.Button com sistema de foco
 * - MOBILE / TABLET: Usa material3.Button padrão (toque)
 */

// ============================================================================
// PRIMARY BUTTON
// ============================================================================

/**
 * Botão primário adaptativo.
 *
 * Usa a cor primária como fundo.
 * Adaptado automaticamente para tipo de dispositivo.
 */
@Composable
fun AdaptivePrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    leadingIcon: @Composable (() -> Unit)? = null
) {
    // The palette is read once and feeds both branches. The disabled colors are brandPrimary and
    // white at alpha 0.5, so a disabled button looks like a faded primary button rather than a
    // generic grey one.
    val colors = SmartGoThemeColors.colors

    // Only the TV branch sets focused colors and a scale, because on a remote the focused state is
    // what tells the user where they are. The focused button darkens to brandPrimaryDark and grows
    // by 5%, so a 200 dp wide button draws at 210 dp.
    if (DeviceConfig.useTvComponents) {
        // TV MODE - Using TV composables
        androidx.tv.material3.Button(
            onClick = onClick,
            modifier = modifier.height(ComponentSize.buttonHeight),
            enabled = enabled,
            shape = androidx.tv.material3.ButtonDefaults.shape(
                shape = RoundedCornerShape(CornerRadius.medium)
            ),
            colors = androidx.tv.material3.ButtonDefaults.colors(
                containerColor = colors.brandPrimary,
                contentColor = Color.White,
                focusedContainerColor = colors.brandPrimaryDark,
                focusedContentColor = Color.White,
                disabledContainerColor = colors.brandPrimary.copy(alpha = 0.5f),
                disabledContentColor = Color.White.copy(alpha = 0.5f)
            ),
            contentPadding = PaddingValues(
                horizontal = ComponentSize.buttonPaddingHorizontal
            ),
            scale = androidx.tv.material3.ButtonDefaults.scale(
                focusedScale = 1.05f
            )
        ) {
            // The Row fills the button's width and centers its children, so the icon and label
            // stay centered together when the caller's modifier makes the button wider than its
            // content.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon and its 8 dp gap appear only when an icon is given. Without one, the
                // label sits centered with no leading offset.
                leadingIcon?.let {
                    it()
                    Spacer(modifier = Modifier.width(8.dp))
                }
                // Uses the same buttonLarge style as the touch branch, so the label reads the same
                // on both kinds of device.
                androidx.tv.material3.Text(
                    text = text,
                    style = AppTypography.buttonLarge
                )
            }
        }
    } else {
        // MOBILE / TABLET MODE - Using standard Material3
        androidx.compose.material3.Button(
            onClick = onClick,
            modifier = modifier.height(ComponentSize.buttonHeight),
            enabled = enabled,
            shape = RoundedCornerShape(CornerRadius.medium),
            colors = androidx.compose.material3.ButtonDefaults.buttonColors(
                containerColor = colors.brandPrimary,
                contentColor = Color.White,
                disabledContainerColor = colors.brandPrimary.copy(alpha = 0.5f),
                disabledContentColor = Color.White.copy(alpha = 0.5f)
            ),
            contentPadding = PaddingValues(
                horizontal = ComponentSize.buttonPaddingHorizontal
            )
        ) {
            // The material3 Button already lays out its content horizontally and centered, so here
            // the icon and label sit side by side without an explicit Row.
            leadingIcon?.let {
                it()
                Spacer(modifier = Modifier.width(8.dp))
            }
            androidx.compose.material3.Text(
                text = text,
                style = AppTypography.buttonLarge
            )
        }
    }
}

// ============================================================================
// SECONDARY BUTTON
// ============================================================================

/**
 * Botão secundário adaptativo.
 *
 * Usa borda (fundo elevado na TV).
 * Adaptado automaticamente para tipo de dispositivo.
 */
@Composable
fun AdaptiveSecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    leadingIcon: @Composable (() -> Unit)? = null
) {
    // The secondary button uses backgroundElevated instead of the brand color, so it reads as less
    // prominent next to a primary button.
    val colors = SmartGoThemeColors.colors

    // On TV, the focused container and content colors are the same as the unfocused ones, so focus
    // is shown only by the border changing from 1 dp in the theme border color to 2 dp white,
    // together with the 5% scale. No disabled colors are passed, so the library defaults apply in
    // that state.
    if (DeviceConfig.useTvComponents) {
        // TV MODE - Using TV composables
        androidx.tv.material3.Button(
            onClick = onClick,
            modifier = modifier.height(ComponentSize.buttonHeight),
            enabled = enabled,
            shape = androidx.tv.material3.ButtonDefaults.shape(
                shape = RoundedCornerShape(CornerRadius.medium)
            ),
            colors = androidx.tv.material3.ButtonDefaults.colors(
                containerColor = colors.backgroundElevated,
                contentColor = colors.textPrimary,
                focusedContainerColor = colors.backgroundElevated,
                focusedContentColor = colors.textPrimary
            ),
            border = androidx.tv.material3.ButtonDefaults.border(
                border = androidx.tv.material3.Border(
                    border = BorderStroke(1.dp, colors.border),
                    shape = RoundedCornerShape(CornerRadius.medium)
                ),
                focusedBorder = androidx.tv.material3.Border(
                    border = BorderStroke(2.dp, Color.White),
                    shape = RoundedCornerShape(CornerRadius.medium)
                )
            ),
            contentPadding = PaddingValues(
                horizontal = ComponentSize.buttonPaddingHorizontal
            ),
            scale = androidx.tv.material3.ButtonDefaults.scale(
                focusedScale = 1.05f
            )
        ) {
            // This is the same centered Row as in the primary button: it keeps the icon and label
            // grouped in the middle of a widened button.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                leadingIcon?.let {
                    it()
                    Spacer(modifier = Modifier.width(8.dp))
                }
                // The TV label uses buttonMedium here, while the touch branch of this button uses
                // buttonLarge.
                androidx.tv.material3.Text(
                    text = text,
                    style = AppTypography.buttonMedium
                )
            }
        }
    } else {
        // MOBILE / TABLET MODE - Using standard Material3
        androidx.compose.material3.OutlinedButton(
            onClick = onClick,
            modifier = modifier.height(ComponentSize.buttonHeight),
            enabled = enabled,
            shape = RoundedCornerShape(CornerRadius.medium),
            border = BorderStroke(1.dp, colors.border),
            contentPadding = PaddingValues(
                horizontal = ComponentSize.buttonPaddingHorizontal
            )
        ) {
            // The touch branch uses OutlinedButton with a 1 dp border in the theme border color,
            // and draws the same optional icon with an 8 dp gap as the TV branch.
            leadingIcon?.let {
                it()
                Spacer(modifier = Modifier.width(8.dp))
            }
            // OutlinedButton receives no colors argument here, so its default content color still
            // applies. Setting color on the Text recolors only the label to textPrimary. The
            // leading icon keeps whatever content color it inherits.
            androidx.compose.material3.Text(
                text = text,
                style = AppTypography.buttonLarge,
                color = colors.textPrimary
            )
        }
    }
}

// ============================================================================
// ICON BUTTON
// ============================================================================

/**
 * Botão de ícone adaptativo.
 *
 * Tamanho adaptado automaticamente.
 */
@Composable
fun AdaptiveIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable () -> Unit
) {
    // Both branches size the button with ComponentSize.iconButtonSize and put it on a
    // backgroundElevated container, so only the focus behavior differs between them.
    val colors = SmartGoThemeColors.colors

    // When focused on TV, the container turns brandPrimary with white content and scales by 1.1,
    // so a 40 dp button draws at 44 dp. The larger jump than the text buttons makes a small target
    // easier to spot from a distance.
    if (DeviceConfig.useTvComponents) {
        // TV MODE - Using TV IconButton
        androidx.tv.material3.IconButton(
            onClick = onClick,
            modifier = modifier.size(ComponentSize.iconButtonSize),
            enabled = enabled,
            colors = androidx.tv.material3.IconButtonDefaults.colors(
                containerColor = colors.backgroundElevated,
                contentColor = colors.textPrimary,
                focusedContainerColor = colors.brandPrimary,
                focusedContentColor = Color.White
            ),
            scale = androidx.tv.material3.IconButtonDefaults.scale(
                focusedScale = 1.1f
            )
        ) {
            // The content is placed as given. Any icon inside picks up the focused or unfocused
            // content color only if it reads the local content color rather than setting its own
            // tint.
            content()
        }
    } else {
        // MOBILE / TABLET MODE - Using standard IconButton
        androidx.compose.material3.IconButton(
            onClick = onClick,
            modifier = modifier.size(ComponentSize.iconButtonSize),
            enabled = enabled,
            colors = androidx.compose.material3.IconButtonDefaults.iconButtonColors(
                containerColor = colors.backgroundElevated,
                contentColor = colors.textPrimary
            )
        ) {
            // Touch icon buttons pass no focused colors. Pressed feedback and disabled colors come
            // from iconButtonColors' defaults for any values not set here.
            content()
        }
    }
}
