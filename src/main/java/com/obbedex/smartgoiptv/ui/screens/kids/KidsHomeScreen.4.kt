package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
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

// Profile card: an avatar with a name inside a selectable surface.
@Composable
private fun ProfileCard(
    name: String,
    avatar: String,
    avatarColor: Color,
    isSelected: Boolean,
    isMobile: Boolean = false,
    onClick: () -> Unit
) {
    // Mobile avatars are 75% of full size (48 vs 64 dp). The glyph shrinks from 36 to 28 sp, so it
    // stays a bit over half the circle's width.
    val avatarSize = if (isMobile) 48.dp else 64.dp
    val emojiSize = if (isMobile) 28.sp else 36.sp
    val cornerShape = RoundedCornerShape(if (isMobile) 12.dp else 16.dp)
    val tonalElev = if (isMobile) 2.dp else 3.dp
    // isSelected is read only here. A selected card fills with its own avatarColor at 30% alpha,
    // and the others keep the fixed dark fill. Only mobile parameters receive the selection state.
    AdaptiveSurface(
        onClick = onClick,
        shape = cornerShape,
        mobileContainerColor = if (isSelected) avatarColor.copy(alpha = 0.3f) else Color(0xFF2D2D44),
        mobileBorderColor = avatarColor.copy(alpha = 0.4f),
        mobileTextColor = avatarColor,
        mobileTonalElevation = tonalElev,
        tvScale = 1.05f
    ) {
        Column(
            modifier = Modifier.padding(if (isMobile) Spacing.small else Spacing.medium),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // Avatar
            Box(
                modifier = Modifier
                    .size(avatarSize)
                    .clip(CircleShape)
                    .background(avatarColor),
                contentAlignment = Alignment.Center
            ) {
                // The avatar is drawn as text, so its size comes from emojiSize replacing the
                // display style's font size.
                AdaptiveText(
                    text = avatar,
                    mobileStyle = AppTypography.display.copy(fontSize = emojiSize)
                )
            }
            
            // The gap is Spacing.small on both layouts, while the padding grows to Spacing.medium
            // off mobile.
            Spacer(modifier = Modifier.height(Spacing.small))
            
            AdaptiveText(
                text = name,
                mobileStyle = if (isMobile) 
                    AppTypography.caption.copy(fontWeight = FontWeight.Bold)
                else AppTypography.body.copy(fontWeight = FontWeight.Bold),
                mobileColor = Color.White
            )
        }
    }
}
