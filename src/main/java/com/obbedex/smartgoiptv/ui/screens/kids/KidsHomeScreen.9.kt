package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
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
import com.obbedex.smartgoiptv.R
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.Spacing

/**
 * Fixed-width card showing a badge, an image and a title. isMobile switches every size to a
 * smaller value, for example width 110 dp instead of 160 dp.
 */
@Composable
private fun LearningCard(
    content: LearningContent,
    isMobile: Boolean = false, // Enables the compact mobile sizing
    onClick: () -> Unit,
    imageUrl: String? = null // Optional image URL, falls back to the banner
) {
    // Dynamic sizing based on platform
    val cardWidth = if (isMobile) 110.dp else 160.dp
    val imageHeight = if (isMobile) 56.dp else 80.dp
    val cornerRadius = if (isMobile) 12.dp else 16.dp
    
    // Both container colors and the border come from badgeColor, so the card tint always matches
    // its badge.
    AdaptiveSurface(
        onClick = onClick,
        modifier = Modifier.width(cardWidth),
        shape = RoundedCornerShape(cornerRadius),
        containerColor = content.badgeColor.copy(alpha = 0.2f),
        mobileContainerColor = content.badgeColor.copy(alpha = 0.4f), // Darker for mobile
        mobileBorderColor = content.badgeColor,
        mobileElevation = if (isMobile) 2.dp else 3.dp,
        focusScale = 1.05f
    ) {
        Column(
            modifier = Modifier.padding(if (isMobile) Spacing.small else Spacing.medium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // clip must come before background so the badge fill gets rounded corners, and padding
            // after background so the padding is colored. The badge box wraps its text, so its
            // width follows the badge text, not the card.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(if (isMobile) 6.dp else 8.dp))
                    .background(content.badgeColor)
                    .padding(horizontal = if (isMobile) Spacing.small else Spacing.medium, vertical = Spacing.xSmall),
                contentAlignment = Alignment.TopStart
            ) {
                AdaptiveText(
                    content.badge,
                    style = AppTypography.caption.copy(
                        fontSize = if (isMobile) 9.sp else 12.sp, // Smaller text on mobile
                        fontWeight = FontWeight.Bold
                    ),
                    color = Color.White
                )
            }

            Spacer(Modifier.height(if (isMobile) Spacing.small else Spacing.medium))

            // Dynamic Image with Fallback
            val imageModel = imageUrl ?: R.drawable.tv_banner

            // A null imageUrl shows the bundled tv_banner instead. Crop fills the fixed width and
            // height and trims the overflow, so every card's image area is the same size whatever
            // the source aspect ratio.
            AsyncImage(
                model = imageModel,
                contentDescription = content.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(imageHeight) // Dynamic height
                    .clip(RoundedCornerShape(if (isMobile) 6.dp else 8.dp)),
                contentScale = ContentScale.Crop
            )

            Spacer(Modifier.height(Spacing.small))

            val titleStyle = AppTypography.caption.copy(
                fontSize = if (isMobile) 10.sp else 12.sp, // Smaller text on mobile
                fontWeight = FontWeight.Bold
            )

            // One line with an ellipsis keeps long titles from growing the card's height, since
            // the width is fixed by cardWidth.
            AdaptiveText(
                content.title,
                style = titleStyle, color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis
            )
        }
    }
}
