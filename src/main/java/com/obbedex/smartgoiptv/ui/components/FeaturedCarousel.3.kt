package com.obbedex.smartgoiptv.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key
import androidx.compose.ui.unit.dp
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.theme.CornerRadius
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Layout of the featured carousel: shows the current item with
 * previous and next arrows, focus and key handling, and a row of page indicators.
 */

@Composable
private fun FeaturedCarouselLayout(
    itemCount: Int,
    currentIndex: Int,
    onIndexChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable (Int) -> Unit
) {
    val colors = SmartGoThemeColors.colors
    val focusRequester = remember { FocusRequester() }
    var isFocused by remember { mutableStateOf(false) }
    // The focus ring is shown only on TV, where D-pad focus is the main cue. Touch devices track
    // focus but draw no ring.
    val showFocus = isFocused && DeviceConfig.isTv()
    
    // The width animates between 0 and 4 dp. The border is added only while showFocus holds, so it
    // grows in on focus but disappears at once on blur.
    val borderWidth by animateDpAsState(
        targetValue = if (showFocus) 4.dp else 0.dp,
        animationSpec = tween(200),
        label = "focus_border"
    )

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Carousel content area
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (DeviceConfig.isTv()) 240.dp else 180.dp)
                .clip(RoundedCornerShape(CornerRadius.large))
                .then(
                    if (showFocus) {
                        // The shape matches the clip above, so the border follows the rounded
                        // corners.
                        Modifier.border(
                            width = borderWidth,
                            color = colors.brandPrimary,
                            shape = RoundedCornerShape(CornerRadius.large)
                        )
                    } else Modifier
                )
                .onFocusChanged { isFocused = it.isFocused }
                // Handle arrow key navigation
                .onKeyEvent { event ->
                    if (event.type == KeyEventType.KeyDown) {
                        // Returning true consumes the arrow key, so focus stays in the carousel
                        // instead of moving to a neighbour. Only KeyDown pages; KeyUp and other
                        // keys return false and pass through.
                        when (event.key) {
                            Key.DirectionLeft, Key.NavigatePrevious -> {
                                // Wraps backward, so with 5 items index 0 goes to 4. With one
                                // item, both keys keep the index at 0.
                                val newIndex = if (currentIndex > 0) currentIndex - 1 else itemCount - 1
                                // The caller owns the index. The view moves only when the caller
                                // feeds the new value back as currentIndex.
                                onIndexChange(newIndex)
                                true
                            }
                            Key.DirectionRight, Key.NavigateNext -> {
                                // Wraps forward, so with 5 items index 4 goes to (4 + 1) % 5 = 0.
                                // itemCount must be above zero, because % 0 throws. Going from the
                                // last item to 0 lowers the index, so the slide runs in the
                                // backward direction.
                                val newIndex = (currentIndex + 1) % itemCount
                                onIndexChange(newIndex)
                                true
                            }
                            else -> false
                        }
                    } else false
                }
                .focusRequester(focusRequester)
                .focusable()
        ) {
            // Animated content
            AnimatedContent(
                targetState = currentIndex,
                transitionSpec = {
                    val direction = if (targetState > initialState) 1 else -1
                    (slideInHorizontally(animationSpec = tween(500)) { width -> width * direction } + 
                            fadeIn(animationSpec = tween(500))).togetherWith(
                        slideOutHorizontally(animationSpec = tween(500)) { width -> -width * direction } + 
                            fadeOut(animationSpec = tween(500))
                    )
                },
                modifier = Modifier.fillMaxSize(),
                label = "carousel_animation"
            ) { index ->
                content(index)
            }

            // Navigation arrows
            if (itemCount > 1) {
                // Left arrow
                IconButton(
                    onClick = { 
                        onIndexChange(if (currentIndex > 0) currentIndex - 1 else itemCount - 1)
                    },
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = Spacing.small)
                        .size(48.dp)
                        .alpha(0.7f)
                        .background(
                            color = colors.backgroundPrimary.copy(alpha = 0.5f),
                            shape = CircleShape
                        )
                ) {
                    // The content description names the action for screen readers, because the
                    // button shows only an icon.
                    Icon(
                        imageVector = Icons.Default.ChevronLeft,
                        contentDescription = "Previous",
                        tint = colors.textPrimary,
                        modifier = Modifier.size(32.dp)
                    )
                }

                // Right arrow
                IconButton(
                    onClick = { 
                        onIndexChange((currentIndex + 1) % itemCount)
                    },
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = Spacing.small)
                        .size(48.dp)
                        .alpha(0.7f)
                        .background(
                            color = colors.backgroundPrimary.copy(alpha = 0.5f),
                            shape = CircleShape
                        )
                ) {
                    // This matches the "Previous" label on the left arrow.
                    Icon(
                        imageVector = Icons.Default.ChevronRight,
                        contentDescription = "Next",
                        tint = colors.textPrimary,
                        modifier = Modifier.size(32.dp)
                    )
                }
            }
        }

        // Indicators below carousel
        if (itemCount > 1) {
            // The dots and their spacing are skipped for zero or one item, as are the arrows.
            Spacer(modifier = Modifier.height(Spacing.small))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Spacing.medium),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // At most 10 dots are drawn. When currentIndex is 10 or more, no dot is shown as
                // selected.
                repeat(itemCount.coerceAtMost(10)) { index ->
                    val isSelected = index == currentIndex
                    // Each dot animates its own size, so the old and new selections shrink and
                    // grow together over 300 ms.
                    val indicatorSize by animateDpAsState(
                        targetValue = if (isSelected) 10.dp else 6.dp,
                        animationSpec = tween(300),
                        label = "indicator_size"
                    )
                    
                    // indication = null removes the press ripple, so a tap only changes the size
                    // and colour of the dot.
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 4.dp)
                            .size(indicatorSize)
                            .clip(CircleShape)
                            .background(
                                if (isSelected) colors.brandPrimary 
                                else colors.textSecondary.copy(alpha = 0.3f)
                            )
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { onIndexChange(index) }
                    )
                }
            }
        }
    }
}


/**
 * Simple promotional carousel for home screen.
 * Shows rotating promotional banners.
 */
@Composable
fun PromoCarousel(
    /** List of promo items with imageUrls */
    items: List<FeaturedItem>,
    /** Called when item is clicked */
    onItemClick: (FeaturedItem) -> Unit,
    /** Aspect ratio for banners */
    aspectRatio: Float = 3f,
    modifier: Modifier = Modifier,
    /** Auto-scroll interval */
    autoScrollInterval: Duration = 5.seconds
) {
    // Auto-scroll is always on here. The default ratio of 3f makes each banner three times as wide
    // as it is tall.
    FeaturedCarousel(
        items = items,
        onItemClick = onItemClick,
        bannerAspectRatio = aspectRatio,
        modifier = modifier,
        autoScroll = true,
        autoScrollInterval = autoScrollInterval
    )
}
