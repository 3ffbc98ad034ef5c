package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.graphics.Brush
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

// Featured kids content card with an image, gradient, optional badge, texts and play button.
@Composable
fun FeaturedCard(
    content: KidsContent,
    isMobile: Boolean = false,
    onClick: () -> Unit,
    imageUrl: String? = null
) {
    // Mobile cards are 200x120 dp (5:3), others 350x200 dp (7:4). Every size below switches on the
    // same flag.
    val cardWidth = if (isMobile) 200.dp else 350.dp
    val cardHeight = if (isMobile) 120.dp else 200.dp
    val cornerRadius = if (isMobile) 16.dp else 24.dp
    val playButtonSize = if (isMobile) 40.dp else 64.dp
    val emojiSize = if (isMobile) 20.sp else 32.sp
    val playEmojiSize = if (isMobile) 18.sp else 28.sp

    // Focus is shown only by the cyan border and the 1.05 scale; the transparent focused
    // background leaves the image visible.
    AdaptiveSurface(
        onClick = onClick,
        modifier = Modifier
            .width(cardWidth)
            .height(cardHeight),
        shape = RoundedCornerShape(cornerRadius),
        focusedBackgroundColor = Color.Transparent,
        focusedContentColor = Color.Transparent,
        focusBorderColor = KidsColors.cyan,
        focusBorderWidth = if (isMobile) 2.dp else 4.dp,
        focusScale = 1.05f
    ) {
        // Children draw in declaration order: image, then gradient, then badge, texts and play
        // button on top. Moving the gradient below the texts would darken them. A null imageUrl
        // falls back to the bundled banner drawable.
        Box {
            // Thumbnail or background
            AsyncImage(
                model = imageUrl ?: R.drawable.tv_banner,
                contentDescription = content.title,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(cornerRadius)),
                contentScale = ContentScale.Crop
            )

            // Gradient Overlay for Text Pop
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(cornerRadius))
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(Color.Transparent, Color.Black.copy(alpha = 0.8f))
                        )
                    )
            )

            // "HOT" Badge (for first item)
            if (content.id == "1") {
                // The badge is keyed on the content id being exactly "1", not on list position, so
                // it stays with that item if the list is reordered or filtered.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(if (isMobile) Spacing.small else Spacing.medium)
                        .clip(RoundedCornerShape(if (isMobile) 6.dp else 8.dp))
                        .background(Color(0xFFE53935))
                        .padding(horizontal = Spacing.small, vertical = 2.dp)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        AdaptiveText(
                            "🔥",
                            style = AppTypography.caption.copy(fontSize = if (isMobile) 10.sp else 12.sp)
                        )
                        Spacer(modifier = Modifier.width(2.dp))
                        AdaptiveText(
                            "HOT",
                            style = AppTypography.caption.copy(
                                fontSize = if (isMobile) 10.sp else 12.sp,
                                fontWeight = FontWeight.Bold
                            ),
                            color = Color.White
                        )
                    }
                }
            }

            // Text sits at the bottom, where the gradient reaches 0.8 black, so white title text
            // stays readable over bright images.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(if (isMobile) Spacing.small else Spacing.large),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                AdaptiveText(
                    text = content.emoji,
                    style = AppTypography.display.copy(fontSize = emojiSize)
                )
                // A single ellipsized line keeps long titles from pushing the column past the card
                // height; at 120 dp the mobile card has little room to spare.
                AdaptiveText(
                    text = content.title,
                    style = if (isMobile) AppTypography.caption.copy(fontWeight = FontWeight.Bold) 
                            else AppTypography.subHeadline.copy(fontWeight = FontWeight.Bold),
                    color = Color.White,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                AdaptiveText(
                    text = content.genre,
                    style = AppTypography.caption.copy(fontSize = if (isMobile) 10.sp else 12.sp),
                    color = KidsColors.cyan
                )
            }

            // Play Button Center
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(playButtonSize)
                    .clip(CircleShape)
                    .background(KidsColors.purple),
                contentAlignment = Alignment.Center
            ) {
                // The glyph is smaller than its circle (18 sp in 40 dp, 28 sp in 64 dp), which
                // leaves a margin around it.
                AdaptiveText(
                    "▶",
                    style = AppTypography.display.copy(fontSize = playEmojiSize),
                    color = Color.White
                )
            }
        }
    }
}
