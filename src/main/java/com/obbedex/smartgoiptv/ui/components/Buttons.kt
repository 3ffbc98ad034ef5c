/*
 * Shared button composables for the app's screens. PrimaryButton, SecondaryButton and
 * SmartGoIconButton pass every argument unchanged to their adaptive counterparts, and
 * SmartGoButton reaches AdaptivePrimaryButton through PrimaryButton, so changing those callees
 * changes all of these callers. SmartGoGradientButton and SmartGoOutlinedButton are drawn here
 * instead. They share a 56 dp minimum height, a 28 dp corner radius and an 18 sp bold label, so
 * the two pills match in size and shape.
 */
package com.obbedex.smartgoiptv.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveIconButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptivePrimaryButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSecondaryButton

/**
 * Primary button
 */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    leadingIcon: (@Composable () -> Unit)? = null
) {
    // This function adds no defaults or styling of its own; its look and behaviour come from
    // AdaptivePrimaryButton.
    AdaptivePrimaryButton(
        text = text,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        leadingIcon = leadingIcon
    )
}

/**
 * Secondary button
 */
@Composable
fun SecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    leadingIcon: (@Composable () -> Unit)? = null
) {
    // Same pass-through as PrimaryButton, but to the secondary adaptive variant.
    AdaptiveSecondaryButton(
        text = text,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        leadingIcon = leadingIcon
    )
}

/**
 * CTA button for primary actions
 */
@Composable
fun SmartGoButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    leadingIcon: (@Composable () -> Unit)? = null
) {
    // This goes through PrimaryButton rather than calling the adaptive callee directly, so the two
    // names always render the same button.
    PrimaryButton(
        text = text,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        leadingIcon = leadingIcon
    )
}

/**
 * Icon-only button
 */
@Composable
fun SmartGoIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable () -> Unit
) {
    // The icon content lambda is handed on untouched, and this wrapper supplies no icon sizing or
    // tint.
    AdaptiveIconButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        content = content
    )
}

/**
 * Pill button filled with a horizontal gradient of [gradientColors], with an optional emoji after
 * the text; dimmed and inert while [isEnabled] is false, ringed in white when focused.
 */
@Composable
fun SmartGoGradientButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    gradientColors: List<Color>,
    buttonEmoji: String? = null
) {
    // One shape value is used for both the clip and the focus border, so the white ring follows
    // the same rounded outline as the gradient.
    val shape = RoundedCornerShape(28.dp)
    // Focus is tracked locally because this composable draws the ring itself. The flag starts
    // false each time the composable enters composition.
    var isFocused by remember { mutableStateOf(false) }
    // Modifier order matters here. Alpha comes first, so the dimming covers the gradient, the ring
    // and the text together. Clip precedes background, so the gradient is cut to the pill shape.
    // The border follows background, so it draws on top. onFocusChanged sits before clickable, so
    // it sees the focus of the clickable. Padding comes last, so it only insets the label. When
    // isEnabled is false the clickable takes no focus, so the ring never shows.
    Box(
        modifier = modifier
            .heightIn(min = 56.dp)
            .alpha(if (isEnabled) 1f else 0.5f)
            .clip(shape)
            .background(Brush.horizontalGradient(gradientColors))
            .then(if (isFocused) Modifier.border(3.dp, Color.White, shape) else Modifier)
            .onFocusChanged { isFocused = it.isFocused }
            .clickable(enabled = isEnabled, onClick = onClick)
            .padding(horizontal = 24.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        // With text "Play" and buttonEmoji "X" the label reads "Play X". A null emoji shows the
        // text alone, but an empty string still adds a trailing space.
        Text(
            text = if (buttonEmoji != null) "$text $buttonEmoji" else text,
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/** Outlined pill button whose text and border take [contentColor]. */
@Composable
fun SmartGoOutlinedButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentColor: Color = Color.White
) {
    // Material OutlinedButton handles click, focus and ripple here. The border is set explicitly
    // so it uses contentColor at 2 dp.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.heightIn(min = 56.dp),
        shape = RoundedCornerShape(28.dp),
        border = BorderStroke(2.dp, contentColor),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = contentColor)
    ) {
        // No color is passed, so the label takes contentColor from the button's colors.
        Text(text = text, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}
