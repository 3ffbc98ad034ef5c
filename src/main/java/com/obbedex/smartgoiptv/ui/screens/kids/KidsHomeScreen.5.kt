package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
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
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

// Tappable tile for adding a profile, with a plus emoji and an "Add" label.
@Composable
internal fun AddProfileButton(
    onClick: () -> Unit,
    isMobile: Boolean = false
) {
    // Each size has a mobile and a larger variant. The emoji is always half the avatar: 24sp in
    // 48dp, 32sp in 64dp.
    val avatarSize = if (isMobile) 48.dp else 64.dp
    val emojiSize = if (isMobile) 24.sp else 32.sp

    // The tile grows 5% when focused. The border and avatar fill sit at 30% alpha over the dark
    // container.
    AdaptiveSurface(
        onClick = onClick,
        shape = RoundedCornerShape(if (isMobile) 12.dp else 16.dp),
        containerColor = Color(0xFF2D2D44),
        borderColor = KidsColors.purple.copy(alpha = 0.3f),
        contentColor = KidsColors.purple,
        tonalElevation = if (isMobile) 2.dp else 3.dp,
        focusScale = 1.05f
    ) {
        Column(
            modifier = Modifier.padding(if (isMobile) Spacing.small else Spacing.medium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Clip must come before background, or the gray fill is drawn as a square behind the
            // circle.
            Box(
                modifier = Modifier
                    .size(avatarSize)
                    .clip(CircleShape)
                    .background(Color.Gray.copy(alpha = 0.3f)),
                contentAlignment = Alignment.Center
            ) {
                // The display style's font size is overridden so the glyph fits the circle set by
                // avatarSize.
                AdaptiveText(text = "➕", style = AppTypography.display.copy(fontSize = emojiSize))
            }

            Spacer(modifier = Modifier.height(Spacing.small))

            // The label is bold in both modes. Only the base style changes, caption on mobile and
            // body otherwise.
            AdaptiveText(
                text = "Add",
                style = if (isMobile) AppTypography.caption.copy(fontWeight = FontWeight.Bold) else AppTypography.body.copy(fontWeight = FontWeight.Bold),
                color = KidsColors.textSecondary
            )
        }
    }
}
