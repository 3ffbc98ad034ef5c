package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import com.obbedex.smartgoiptv.R
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

// Continue-watching card: a surface with a thumbnail, a play badge, a progress bar and the title.
@Composable
private fun ContinueWatchingCard(
    content:  KidsContent,
    isMobile: Boolean = false,
    onClick:  () -> Unit,
    imageUrl: String? = null
) {
    // Responsive sizes
    val cardWidth = if (isMobile) 140.dp else 200.dp
    // At 200 by 112 (and 140 by 80 on mobile) the thumbnail is close to 16:9, so Crop trims little
    // from widescreen art.
    val thumbnailHeight = if (isMobile) 80.dp else 112.dp
    val playButtonSize = if (isMobile) 36.dp else 48.dp
    val cornerRadius = if (isMobile) 12.dp else 16.dp

    AdaptiveSurface(
        onClick = onClick,
        modifier = Modifier.width(cardWidth),
        shape = RoundedCornerShape(cornerRadius),
        color = Color(0xFF2D2D44),
        focusedColor = Color(0xFF3D3D54),
        borderColor = KidsColors.cyan,
        borderWidth = if (isMobile) 2.dp else 3.dp
    ) {
        Column {
            // A Box lets the play badge draw over the image instead of below it.
            Box(Modifier.fillMaxWidth().height(thumbnailHeight)) {
                // A null imageUrl falls back to the bundled banner. Only the top corners are
                // clipped so the image follows the card's rounded top and meets the progress bar
                // flush.
                AsyncImage(
                    model = imageUrl ?: R.drawable.tv_banner,
                    contentDescription = content.title,
                    modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(topStart = cornerRadius, topEnd = cornerRadius)),
                    contentScale = ContentScale.Crop
                )

                // Play icon overlay
                Box(
                    Modifier
                        .align(Alignment.Center)
                        .size(playButtonSize)
                        .clip(CircleShape)
                        .background(KidsColors.purple.copy(alpha = 0.9f)),
                    contentAlignment = Alignment.Center
                ) {
                    AdaptiveText(
                        text  = "▶",
                        style = AppTypography.subHeadline.copy(fontSize = if (isMobile) 14.sp else 20.sp),
                        color = Color.White
                    )
                }
            }

            // Progress bar
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(if (isMobile) 3.dp else 4.dp)
                    .background(Color.Gray.copy(alpha = 0.3f))
            ) {
                // The fill width is content.progress used as a fraction, so progress must stay
                // within 0 to 1, which fillMaxWidth requires; 0.45 fills 45% of the card width.
                Box(
                    Modifier
                        .fillMaxWidth(content.progress)
                        .fillMaxHeight()
                        .background(KidsColors.cyan)
                )
            }

            Column(
                modifier = Modifier.padding(Spacing.small)
            ) {
                // A single line with ellipsis stops a long title from making the card taller.
                AdaptiveText(
                    text  = content.title,
                    style = AppTypography.caption.copy(fontSize = if (isMobile) 10.sp else 12.sp, fontWeight = FontWeight.Bold),
                    color = Color.White,
                    maxLines = 1, overflow = TextOverflow.Ellipsis
                )
                // toInt truncates rather than rounds, so 0.456 shows "45% watched" and 0.999 shows
                // "99%"; only exactly 1.0 shows 100%.
                AdaptiveText(
                    text  = "${(content.progress * 100).toInt()}% watched",
                    style = AppTypography.caption.copy(fontSize = if (isMobile) 9.sp else 12.sp),
                    color = KidsColors.cyan
                )
            }
        }
    }
}
