package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

@Composable
private fun ActionButton(
    icon: String,
    label: String,
    color: Color,
    isMobile: Boolean = false,
    onClick: () -> Unit
) {
    // Mobile and non-mobile sizes move together. The button is a fixed square, so the icon, the
    // spacer and the label must fit inside buttonSize less the padding on each side (mobile: 80dp
    // square with 28sp icon).
    val buttonSize = if (isMobile) 80.dp else 120.dp
    val iconSize = if (isMobile) 28.sp else 40.sp
    val padding = if (isMobile) Spacing.small else Spacing.medium
    val corner = if (isMobile) 14.dp else 20.dp

    AdaptiveSurface(
        onClick = onClick,
        modifier = Modifier.size(buttonSize),
        shape = RoundedCornerShape(corner),
        color = color.copy(alpha = 0.2f),
        contentColor = color,
        borderColor = color.copy(alpha = 0.4f),
        borderWidth = if (isMobile) 2.dp else 3.dp,
        scale = 1.1f
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon is a plain string drawn as text, so its size comes from overriding the
            // display style's font size.
            AdaptiveText(
                text = icon,
                style = AppTypography.display.copy(fontSize = iconSize)
            )
            Spacer(Modifier.height(Spacing.small))
            AdaptiveText(
                text = label,
                style = if (isMobile)
                    AppTypography.caption.copy(fontWeight = FontWeight.Bold)
                else
                    AppTypography.body.copy(fontWeight = FontWeight.Bold),
                color = Color.White
            )
        }
    }
}

@Composable
private fun ParentSettingsBar(onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFF1A1A2E).copy(alpha = 0.9f))
            .padding(horizontal = Spacing.xLarge, vertical = Spacing.medium),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        AdaptiveSurface(
            onClick = onClick,
            shape = RoundedCornerShape(12.dp),
            color = Color(0xFF2D2D44),
            contentColor = KidsColors.purple,
            borderColor = Color(0xFF3D3D54),
            borderWidth = 2.dp,
            content = {
                AdaptiveText("⚙ Rodzic", modifier = Modifier.padding(8.dp))
            }
        )
    }
}
