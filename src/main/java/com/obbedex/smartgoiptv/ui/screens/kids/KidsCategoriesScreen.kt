/*
 * Draws the kids category picker: a fixed list of eight categories is laid out under a header and
 * title as a grid, and choosing a card hands that category's id to the caller's navigation
 * callback. KidsCategoriesScreen reads the mobile flag once and passes it down, so each size,
 * font, spacing and column count switches between a compact and a large variant. CategoryCard
 * draws one category as a square, focusable gradient tile. Neither function holds state; back
 * navigation and category selection both leave through the two lambdas the caller supplies.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.SmartGoIconButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveGridCells
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyVerticalGrid
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

/**
 * Kids Categories Screen - Category selection.
 * Adapts its layout for mobile and larger screens.
 */
@Composable
fun KidsCategoriesScreen(
    onNavigateBack: () -> Unit,
    onNavigateToContentBrowser: (String) -> Unit
) {
    // Read once per composition; every branch below on this screen and in each CategoryCard keys
    // off this single value, so mobile and large layouts never mix.
    val isMobile = DeviceConfig.isMobile()
    // Shared horizontal inset for the header, the title block and the grid, so their left edges
    // line up.
    val screenPadding = AdaptiveSpacing.screenPadding()

    // The id strings are what leaves this screen through onNavigateToContentBrowser; changing one
    // changes what the content browser receives. The last list argument is the two-stop gradient
    // each card paints as its background.
    val categories = listOf(
        KidsCategoryItem("cartoons", "Cartoons", "\uD83C\uDFAC", "50+ Shows", KidsColors.purple, listOf(Color(0xFF8B5CF6), Color(0xFFA855F7))),
        KidsCategoryItem("movies", "Movies", "\uD83C\uDFA5", "30+ Films", KidsColors.pink, listOf(Color(0xFFEC4899), Color(0xFFF472B6))),
        KidsCategoryItem("learning", "Learning", "\uD83D\uDCDA", "40+ Videos", KidsColors.cyan, listOf(Color(0xFF06B6D4), Color(0xFF22D3EE))),
        KidsCategoryItem("games", "Games", "\uD83C\uDFAE", "20+ Games", KidsColors.yellow, listOf(Color(0xFFEAB308), Color(0xFFFACC15))),
        KidsCategoryItem("music", "Music", "\uD83C\uDFB5", "100+ Songs", Color(0xFF22C55E), listOf(Color(0xFF22C55E), Color(0xFF4ADE80))),
        KidsCategoryItem("stories", "Stories", "\uD83D\uDCD6", "60+ Tales", Color(0xFFF97316), listOf(Color(0xFFF97316), Color(0xFFFB923C))),
        KidsCategoryItem("animals", "Animals", "\uD83E\uDD81", "35+ Shows", Color(0xFF14B8A6), listOf(Color(0xFF14B8A6), Color(0xFF2DD4BF))),
        KidsCategoryItem("science", "Science", "\uD83D\uDD2C", "25+ Videos", Color(0xFF6366F1), listOf(Color(0xFF6366F1), Color(0xFF818CF8)))
    )

    // The whole screen sits on a two-stop vertical gradient. Children stack top to bottom: header,
    // title, spacer, grid, and on larger screens a closing row of icons.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(KidsColors.background, Color(0xFF16213E))
                )
            )
    ) {
        // Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = screenPadding, vertical = if (isMobile) Spacing.medium else Spacing.large),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Groups the back button, icon and heading on the left so that SpaceBetween in the
            // outer row pushes the optional emoji row to the far right.
            Row(
                horizontalArrangement = Arrangement.spacedBy(if (isMobile) Spacing.small else Spacing.medium),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Calls onNavigateBack directly; the screen does no cleanup of its own before
                // leaving.
                SmartGoIconButton(onClick = onNavigateBack) {
                    // The arrow glyph grows from 14sp to 18sp off mobile, matching the larger
                    // header.
                    AdaptiveText("\u2190", style = AppTypography.body.copy(fontSize = if (isMobile) 14.sp else 18.sp), color = KidsColors.textPrimary)
                }
                AdaptiveText(
                    text = "\uD83E\uDDF8",
                    style = AppTypography.display.copy(fontSize = if (isMobile) 24.sp else 32.sp)
                )
                AdaptiveText(
                    text = "Kids Zone",
                    style = if (isMobile) AppTypography.title.copy(fontWeight = FontWeight.Bold) 
                            else AppTypography.headline.copy(fontWeight = FontWeight.Bold),
                    color = KidsColors.cyan
                )
            }

            // Fun Emojis - hidden on mobile
            if (!isMobile) {
                // Only composed off mobile; on mobile the left group is the row's only child.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.small),
                    verticalAlignment = Alignment.Top
                ) {
                    AdaptiveText("\u2B50", style = AppTypography.title.copy(fontSize = 24.sp))
                    AdaptiveText("\u2728", style = AppTypography.title.copy(fontSize = 20.sp))
                    AdaptiveText("\uD83C\uDF1F", style = AppTypography.title.copy(fontSize = 28.sp))
                }
            }
        }

        // Title
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = screenPadding),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Mobile uses the title style and larger screens the display style, both forced to
            // bold.
            AdaptiveText(
                text = "\uD83C\uDFAF Pick a Category!",
                style = if (isMobile) AppTypography.title.copy(fontWeight = FontWeight.Bold) 
                        else AppTypography.display.copy(fontWeight = FontWeight.Bold),
                color = KidsColors.yellow
            )
            // Fixed small gap on both layouts, unlike the gap after this block, which varies.
            Spacer(modifier = Modifier.height(Spacing.small))
            AdaptiveText(
                text = "What do you want to watch today?", 
                style = if (isMobile) AppTypography.caption else AppTypography.body, 
                color = KidsColors.textSecondary
            )
        }

        // Sets the gap between the title block and the grid: medium on mobile, extra large
        // otherwise.
        Spacer(modifier = Modifier.height(if (isMobile) Spacing.medium else Spacing.xLarge))

        // Categories Grid - 2 columns on mobile, 4 otherwise
        AdaptiveLazyVerticalGrid(
            columns = AdaptiveGridCells.Fixed(if (isMobile) 2 else 4),
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = screenPadding),
            contentPadding = PaddingValues(bottom = if (isMobile) 60.dp else 100.dp),
            horizontalArrangement = Arrangement.spacedBy(if (isMobile) Spacing.medium else Spacing.large),
            verticalArrangement = Arrangement.spacedBy(if (isMobile) Spacing.medium else Spacing.large)
        ) {
            // Items are addressed by index into categories, so grid order is list order. With 2
            // columns the eight items form 4 rows; with 4 columns they form 2.
            items(categories.size) { index ->
                val category = categories[index]
                // The lambda captures this item's id, so tapping the learning card calls
                // onNavigateToContentBrowser("learning").
                CategoryCard(
                    category = category,
                    isMobile = isMobile,
                    onClick = { onNavigateToContentBrowser(category.id) }
                )
            }
        }

        // Floating Icons - hidden on mobile
        if (!isMobile) {
            // Off mobile, this row sits below the grid. The grid's weight(1f) takes only the
            // height left after this row and the blocks above it, so the row stays on screen while
            // the grid scrolls.
            Row(
                modifier = Modifier.fillMaxWidth().padding(Spacing.large),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                AdaptiveText("\uD83C\uDF88", style = AppTypography.display.copy(fontSize = 32.sp))
                Spacer(modifier = Modifier.width(Spacing.medium))
                AdaptiveText("\uD83C\uDFAA", style = AppTypography.display.copy(fontSize = 36.sp))
                Spacer(modifier = Modifier.width(Spacing.medium))
                AdaptiveText("\uD83C\uDFA0", style = AppTypography.display.copy(fontSize = 32.sp))
                Spacer(modifier = Modifier.width(Spacing.medium))
                AdaptiveText("\uD83C\uDFA1", style = AppTypography.display.copy(fontSize = 36.sp))
                Spacer(modifier = Modifier.width(Spacing.medium))
                AdaptiveText("\uD83C\uDFA2", style = AppTypography.display.copy(fontSize = 32.sp))
            }
        }
    }
}

/**
 * Draws one category as a square tile that reports taps through onClick. isMobile defaults to
 * false, so a caller that omits it gets the large variant.
 */
@Composable
internal fun CategoryCard(
    category: KidsCategoryItem,
    isMobile: Boolean = false,
    onClick: () -> Unit
) {
    // The four size values come in pairs, compact then large: corner radius 20dp/32dp, emoji
    // circle 48dp/80dp, emoji text 28sp/48sp, focus border 3dp/5dp.
    val cornerRadius = if (isMobile) 20.dp else 32.dp
    val emojiCircleSize = if (isMobile) 48.dp else 80.dp
    val emojiSize = if (isMobile) 28.sp else 48.sp
    val borderWidth = if (isMobile) 3.dp else 5.dp

    // aspectRatio(1f) makes the tile's height equal to its grid-cell width. Both container colours
    // are transparent, so only the gradient inside shows. On focus the tile scales to 1.1 times
    // its size and gains a white border of borderWidth.
    AdaptiveSurface(
        onClick = onClick,
        modifier = Modifier.aspectRatio(1f),
        shape = RoundedCornerShape(cornerRadius),
        containerColor = Color.Transparent,
        focusedContainerColor = Color.Transparent,
        focusedBorderColor = Color.White,
        focusedBorderWidth = borderWidth,
        focusScale = 1.1f
    ) {
        // Clips with the same corner radius as the surface shape, so the gradient and the
        // decorative circles follow the rounded outline instead of painting square corners.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(cornerRadius))
                .background(Brush.linearGradient(category.gradient))
        ) {
            // Decorative circles - hidden on mobile
            if (!isMobile) {
                // This 100dp circle is shifted 20dp up and 20dp left of the top-start corner. The
                // parent clip therefore shows only 80dp of it along each axis.
                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .offset(x = (-20).dp, y = (-20).dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.1f))
                )
                // Aligned bottom-end, then pushed a further 20dp out on both axes, so only 40dp of
                // this 60dp circle shows inside the tile.
                Box(
                    modifier = Modifier
                        .size(60.dp)
                        .align(Alignment.BottomEnd)
                        .offset(x = 20.dp, y = 20.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.1f))
                )
            }

            // Centres the emoji circle, name and count pill within the tile, inset medium on
            // mobile and large otherwise.
            Column(
                modifier = Modifier.fillMaxSize().padding(if (isMobile) Spacing.medium else Spacing.large),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // Emoji Circle
                Box(
                    modifier = Modifier
                        .size(emojiCircleSize)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.2f)),
                    contentAlignment = Alignment.Center
                ) {
                    // The emoji is centred in a translucent white circle sized by emojiCircleSize.
                    AdaptiveText(
                        text = category.emoji,
                        style = AppTypography.display.copy(fontSize = emojiSize)
                    )
                }

                // Gap between the emoji circle and the name: small on mobile, medium otherwise.
                Spacer(modifier = Modifier.height(if (isMobile) Spacing.small else Spacing.medium))

                // Centre alignment keeps a name that wraps to two lines balanced under the emoji.
                AdaptiveText(
                    text = category.name,
                    style = if (isMobile) AppTypography.body.copy(fontWeight = FontWeight.Bold) 
                            else AppTypography.subHeadline.copy(fontWeight = FontWeight.Bold),
                    color = Color.White,
                    textAlign = TextAlign.Center
                )

                // Fixed extra-small gap before the count pill on both layouts.
                Spacer(modifier = Modifier.height(Spacing.xSmall))

                // Pill behind the count text. The order is clip, then translucent background, then
                // padding, so the background fills the rounded shape and the padding only insets
                // the text.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(if (isMobile) 8.dp else 12.dp))
                        .background(Color.White.copy(alpha = 0.2f))
                        .padding(horizontal = if (isMobile) Spacing.small else Spacing.medium, vertical = 4.dp)
                ) {
                    // Count text is 10sp on mobile and 12sp otherwise, semibold in both cases.
                    AdaptiveText(
                        text = category.count,
                        style = AppTypography.caption.copy(fontSize = if (isMobile) 10.sp else 12.sp, fontWeight = FontWeight.SemiBold),
                        color = Color.White
                    )
                }
            }
        }
    }
}
