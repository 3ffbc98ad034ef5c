package com.obbedex.smartgoiptv.ui.screens.livetv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.Spacing

// A colour-coded button: a tinted, bordered surface holding a colour swatch, which
// shows a check mark while the button is active, and a label.
@Composable
private fun FunctionalColorButton(
    color: Color,
    label: String,
    onClick: () -> Unit,
    isActive: Boolean,
    colors: com.obbedex.smartgoiptv.ui.theme.SmartGoColorScheme,
    isMobile: Boolean = false,
) {
    // Mobile shrinks the swatch (18 vs 24 dp), the corners, the padding and the text.
    val buttonSize = if (isMobile) 18.dp else 24.dp
    val cornerRadius = if (isMobile) 8.dp else 12.dp

    // Active state is shown three ways: a 30%-alpha fill of the button colour, a check mark in the
    // swatch, and a bold label in the button colour. The 40%-alpha border stays the same in both
    // states, so the colour is visible even when inactive.
    AdaptiveSurface(
        onClick = onClick,
        shape = RoundedCornerShape(cornerRadius),
        containerColor = if (isActive) color.copy(alpha = 0.3f) else colors.backgroundElevated,
        borderColor = color.copy(alpha = 0.4f),
        contentColor = color,
        borderWidth = 2.dp,
        focusScale = 1.05f,
    ) {
        Row(
            modifier =
                Modifier.padding(
                    horizontal = if (isMobile) Spacing.small else Spacing.medium,
                    vertical = Spacing.small
                ),
            horizontalArrangement = Arrangement.spacedBy(if (isMobile) Spacing.xSmall else Spacing.small),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier =
                    Modifier
                        .size(buttonSize)
                        .clip(RoundedCornerShape(if (isMobile) 4.dp else 6.dp))
                        .background(color),
                contentAlignment = Alignment.Center,
            ) {
                // The swatch keeps its size when inactive, so the check mark appears without
                // shifting the label.
                if (isActive) {
                    AdaptiveText(
                        text = "✓",
                        style =
                            AppTypography.caption.copy(
                                fontSize = if (isMobile) 10.sp else 12.sp,
                                fontWeight = FontWeight.Bold,
                            ),
                        color = Color.White,
                    )
                }
            }
            // An inactive label uses the theme's primary text colour rather than the button
            // colour.
            AdaptiveText(
                text = label,
                style =
                    if (isMobile) {
                        AppTypography.caption.copy(
                            fontWeight = if (isActive) FontWeight.Bold else FontWeight.Normal,
                        )
                    } else {
                        AppTypography.body.copy(
                            fontWeight = if (isActive) FontWeight.Bold else FontWeight.Normal,
                        )
                    },
                color = if (isActive) color else colors.textPrimary,
            )
        }
    }
}
