package com.obbedex.smartgoiptv.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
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
    // Every argument is forwarded unchanged, so appearance and focus handling come only from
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
    // SmartGoButton adds nothing of its own; it renders exactly as PrimaryButton, so styling
    // changes belong there or in AdaptivePrimaryButton.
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
    // The caller's content is the whole visible button; no text label is added here.
    AdaptiveIconButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        content = content
    )
}
