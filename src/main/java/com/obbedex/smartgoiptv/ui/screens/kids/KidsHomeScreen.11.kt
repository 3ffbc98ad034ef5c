package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.Spacing

// ==========================================
// LIVE CHANNEL CARD
// ==========================================

// Channel tile with an icon, a trimmed name and a live badge inside an adaptive surface.
@Composable
private fun LiveChannelCard(
    name: String,
    iconUrl: String,
    accentColor: Color,
    isMobile: Boolean = false,
    onClick: () -> Unit
) {
    val cardWidth = if (isMobile) 118.dp else 136.dp
    val cardHeight = if (isMobile) 112.dp else 124.dp
    val cornerRadius = if (isMobile) 16.dp else 20.dp
    // Used as the focused border width, so the focus outline is thinner on mobile.
    val glowSize = if (isMobile) 2.dp else 3.dp

    // A focus scale of 1.03 grows a 136dp card to about 140dp, so neighbouring cards need room for
    // it.
    AdaptiveSurface (
        onClick = onClick,
        modifier = Modifier.width(cardWidth).height(cardHeight),
        shape = RoundedCornerShape(cornerRadius),
        containerColor = Color(0xFF1E1E3A),
        focusedContainerColor = Color(0xFF2A2A4A),
        focusedBorderColor = accentColor,
        focusedBorderWidth = glowSize,
        scaleOnFocus = 1.03f
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(Spacing.small),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon sits inside a translucent circle 10dp wider than itself, leaving a 5dp ring
            // on each side in both layouts (52 vs 42, 46 vs 36).
            Box(
                modifier = Modifier
                    .size(if (isMobile) 46.dp else 52.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.1f)),
                contentAlignment = Alignment.Center
            ) {
                // Fit keeps the whole logo visible inside the circle without cropping.
                AsyncImage(
                    model = iconUrl,
                    contentDescription = name,
                    modifier = Modifier.size(if (isMobile) 36.dp else 42.dp),
                    contentScale = ContentScale.Fit
                )
            }

            Spacer(Modifier.height(Spacing.xSmall))
            // Strips the "|ENF-KIDS|" tag and surrounding spaces so only the channel name shows,
            // e.g. "|ENF-KIDS| Cartoons" becomes "Cartoons"; long names stop at two lines with an
            // ellipsis.
            AdaptiveText(
                text = name.replace("|ENF-KIDS|", "").replace("|ENF-KIDS|", "").trim(),
                style = AppTypography.caption.copy(fontSize = if (isMobile) 9.sp else 10.sp, fontWeight = FontWeight.Bold),
                color = Color.White,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )

            Spacer(Modifier.height(3.dp))
            // The badge is always shown and shares the accent colour of the focus border.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .background(accentColor)
                    .padding(horizontal = 6.dp, vertical = 2.dp)
            ) {
                AdaptiveText(
                    text = "LIVE",
                    style = AppTypography.caption.copy(fontSize = 8.sp, fontWeight = FontWeight.Bold),
                    color = Color.White
                )
            }
        }
    }
}
