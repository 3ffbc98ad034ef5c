/*
 * Horizontal carousels for featured movies, series, live channels and image banners, all built on
 * one shared layout. Each carousel that takes a list keeps its current page index in remembered
 * state. It runs a timed effect that restarts whenever that index, the list size or the lifecycle
 * state changes, and it hands the index and a setter to FeaturedCarouselLayout. The layout draws
 * the page for the index through a content lambda and animates between pages. Arrow keys,
 * on-screen chevrons and indicator dots all write a new index back through the same setter. The
 * card composables turn one model into an image with a gradient and text overlay, and report
 * clicks upward as the item's id string or, for banners, as the item itself.
 */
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
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.currentStateAsState
import coil.compose.AsyncImage
import com.obbedex.smartgoiptv.network.models.LiveTvChannel
import com.obbedex.smartgoiptv.network.models.Movie
import com.obbedex.smartgoiptv.network.models.Series
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveCard
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.CornerRadius
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

// The movie and series carousels advance their page index every five seconds while the
// lifecycle is resumed and report taps on the shown item by its id.
@Composable
fun FeaturedMoviesCarousel(
    movies: List<Movie>,
    onMovieClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // An empty list returns before any state or effect is created, so nothing is drawn and the
    // modulo below can never divide by zero.
    if (movies.isEmpty()) return

    // Keyed on the list size: when the number of movies changes the index starts again at 0, so a
    // shorter list cannot leave it past the end. A list with the same size but different movies
    // keeps the current index.
    var currentIndex by remember(movies.size) { mutableStateOf(0) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Collected as Compose state, so moving between STARTED and RESUMED recomposes this function
    // and flips isResumed.
    val lifecycleState by lifecycleOwner.lifecycle.currentStateAsState()
    val isResumed = lifecycleState.isAtLeast(Lifecycle.State.RESUMED)

    // Because currentIndex is a key, every index change cancels the running delay and starts a
    // fresh five seconds, whether it came from this timer or from a key, arrow or dot. With three
    // movies left alone, the pages go 0, 1, 2, 0 at 5 s, 10 s and 15 s.
    LaunchedEffect(movies.size, currentIndex, isResumed) {
        // While paused or stopped the effect ends without waiting. When the lifecycle returns to
        // RESUMED, the isResumed key changes and the countdown starts again from zero.
        if (!isResumed) return@LaunchedEffect
        delay(5000)
        // Wraps with modulo: with four items, index 3 becomes (3 + 1) % 4 = 0. With a single item
        // the result is 0 again, and writing an unchanged value does not change the keys, so the
        // effect does not restart.
        currentIndex = (currentIndex + 1) % movies.size
    }

    // onIndexChange writes straight into currentIndex, which is how manual navigation in the
    // layout reaches this state and also resets the timer.
    FeaturedCarouselLayout(
        itemCount = movies.size,
        currentIndex = currentIndex,
        onIndexChange = { currentIndex = it },
        modifier = modifier
    ) { page ->
        val movie = movies[page.coerceAtMost(movies.lastIndex)]
        // The page index is clamped to lastIndex just above because AnimatedContent can still draw
        // an outgoing page whose index came from a longer list after the list shrank and the index
        // reset. The movie id is turned into a string with toString before it is reported.
        FeaturedMovieCard(
            movie = movie,
            onClick = { onMovieClick(movie.id.toString()) }
        )
    }
}

/**
 * Follows FeaturedMoviesCarousel step for step and differs only in the item type and card. A
 * change to the timing, reset or wrap rules there needs the same change here and in the channel
 * and banner carousels.
 */
@Composable
fun FeaturedSeriesCarousel(
    series: List<Series>,
    onSeriesClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    if (series.isEmpty()) return

    // Resets to the first series whenever the number of series changes, for the same reason as in
    // the movie carousel.
    var currentIndex by remember(series.size) { mutableStateOf(0) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycleState by lifecycleOwner.lifecycle.currentStateAsState()
    val isResumed = lifecycleState.isAtLeast(Lifecycle.State.RESUMED)

    LaunchedEffect(series.size, currentIndex, isResumed) {
        if (!isResumed) return@LaunchedEffect
        delay(5000)
        // With two series the index alternates 0, 1, 0, 1 until a manual change restarts the
        // countdown.
        currentIndex = (currentIndex + 1) % series.size
    }

    FeaturedCarouselLayout(
        itemCount = series.size,
        currentIndex = currentIndex,
        onIndexChange = { currentIndex = it },
        modifier = modifier
    ) { page ->
        val seriesItem = series[page.coerceAtMost(series.lastIndex)]
        // The clicked series is reported by its id converted to a string, taken from the clamped
        // item so it matches the page actually drawn.
        FeaturedSeriesCard(
            series = seriesItem,
            onClick = { onSeriesClick(seriesItem.id.toString()) }
        )
    }
}

/**
 * Uses the same index, lifecycle and timer rules as the movie and series carousels and feeds
 * FeaturedChannelCard. The lifecycle state is read through .value instead of a delegated property,
 * with the same recomposition behavior.
 */
@Composable
fun FeaturedChannelsCarousel(
    channels: List<LiveTvChannel>,
    onChannelClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    if (channels.isEmpty()) return

    var currentIndex by remember(channels.size) { mutableStateOf(0) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val isResumed = lifecycleOwner.lifecycle.currentStateAsState().value.isAtLeast(Lifecycle.State.RESUMED)

    // Advances to the next channel after five seconds while the screen is resumed.
    LaunchedEffect(channels.size, currentIndex, isResumed) {
        if (!isResumed) return@LaunchedEffect
        delay(5_000)
        // With five channels, index 4 wraps to (4 + 1) % 5 = 0, and any earlier press of a key or
        // dot starts the five seconds over.
        currentIndex = (currentIndex + 1) % channels.size
    }

    FeaturedCarouselLayout(
        itemCount = channels.size,
        currentIndex = currentIndex,
        onIndexChange = { currentIndex = it },
        modifier = modifier
    ) { index ->
        val channel = channels[index.coerceAtMost(channels.lastIndex)]
        // The index was clamped before lookup, so an outgoing page from an older, longer list
        // still resolves to an existing channel. Clicks report the channel id as a string.
        FeaturedChannelCard(
            channel = channel,
            onClick = { onChannelClick(channel.id.toString()) }
        )
    }
}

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
    // The focus ring appears only on TV. On other devices the box can still take focus and handle
    // arrow keys, but no border is drawn.
    val showFocus = isFocused && DeviceConfig.isTv()
    
    // The border grows from 0 to 4 dp over 200 ms when focus arrives. The border modifier is only
    // present while showFocus is true, so on focus loss the border disappears at once instead of
    // shrinking.
    val borderWidth by animateDpAsState(
        targetValue = if (showFocus) 4.dp else 0.dp,
        animationSpec = tween(200),
        label = "focus_border"
    )

    // Inside the page box, AnimatedContent keys on currentIndex. It slides the new page in over
    // 500 ms with a fade, from the side given by comparing the target and initial index. Going
    // from 1 to 2 slides in from the right. The wrap from the last page back to 0 counts as
    // backwards and slides in from the left.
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
                        // Applied after the clip and with the same rounded shape, so the ring
                        // follows the clipped corners of the page area.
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
                        // Only KeyDown is handled; any other event type returns false. Returning
                        // true for a handled direction consumes the event, so focus does not also
                        // move out of the carousel. Any other key returns false and stays
                        // available to parent handlers.
                        when (event.key) {
                            Key.DirectionLeft, Key.NavigatePrevious -> {
                                // Left wraps backwards: with five items, index 0 becomes 4 and
                                // index 3 becomes 2.
                                val newIndex = if (currentIndex > 0) currentIndex - 1 else itemCount - 1
                                onIndexChange(newIndex)
                                true
                            }
                            Key.DirectionRight, Key.NavigateNext -> {
                                // Right wraps forwards: with five items, index 4 becomes (4 + 1) %
                                // 5 = 0. With one item both directions give 0, so the press is
                                // consumed but the page stays the same.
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
                    // The chevrons are drawn only when there is more than one item. The left one
                    // uses the same wrap rule as the Left key, so 0 goes to the last index. Each
                    // button is drawn at 70% alpha over a half-transparent circle.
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
                    // The right chevron advances with the same modulo as the Right key, so both
                    // input paths land on identical indices.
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
            // The dot row, like the arrows, appears only for more than one item.
            Spacer(modifier = Modifier.height(Spacing.small))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Spacing.medium),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // At most ten dots are drawn. With fifteen items, pages 10 to 14 have no dot, so
                // none is highlighted while one of them is shown. Tapping dot n jumps to page n.
                repeat(itemCount.coerceAtMost(10)) { index ->
                    val isSelected = index == currentIndex
                    // Each dot animates its own size between 6 dp and 10 dp over 300 ms, so the
                    // old and new selected dots resize together as the selection moves.
                    val indicatorSize by animateDpAsState(
                        targetValue = if (isSelected) 10.dp else 6.dp,
                        animationSpec = tween(300),
                        label = "indicator_size"
                    )
                    
                    // Tapping a dot jumps straight to its page. indication is null, so no ripple
                    // is drawn, and each dot remembers its own interaction source by its position
                    // in the repeat.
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


/** One banner of [FeaturedCarousel]: its title (read by screen readers) and image. */
data class FeaturedItem(
    val title: String,
    val imageUrl: String
)

/**
 * Banner carousel over [FeaturedCarouselLayout]: shows each item's image at [bannerAspectRatio]
 * and, with [autoScroll], advances every [autoScrollInterval] like the carousels above.
 */
@Composable
fun FeaturedCarousel(
    items: List<FeaturedItem>,
    onItemClick: (FeaturedItem) -> Unit,
    bannerAspectRatio: Float,
    modifier: Modifier = Modifier,
    autoScroll: Boolean = true,
    autoScrollInterval: Duration = 5.seconds
) {
    /**
     * An empty banner list returns before any state or effect is created.
     */
    if (items.isEmpty()) return

    /**
     * Resets to the first banner whenever the number of items changes.
     */
    var currentIndex by remember(items.size) { mutableStateOf(0) }
    val isResumed = LocalLifecycleOwner.current.lifecycle.currentStateAsState().value.isAtLeast(Lifecycle.State.RESUMED)

    /**
     * autoScroll is a key, so turning it on starts the countdown and turning it off cancels a
     * pending advance. autoScrollInterval is not a key, so a new interval takes effect only the
     * next time the effect restarts for another reason.
     */
    LaunchedEffect(items.size, currentIndex, isResumed, autoScroll) {
        if (!autoScroll || !isResumed) return@LaunchedEffect
        // delay takes the Duration directly. With the default 5.seconds and three banners, the
        // page moves 0, 1, 2, 0 at five-second steps.
        delay(autoScrollInterval)
        currentIndex = (currentIndex + 1) % items.size
    }

    FeaturedCarouselLayout(
        itemCount = items.size,
        currentIndex = currentIndex,
        onIndexChange = { currentIndex = it },
        modifier = modifier
    ) { index ->
        val item = items[index.coerceAtMost(items.lastIndex)]
        // The whole card is the click target and reports the FeaturedItem itself instead of an id.
        // The image takes its shape from bannerAspectRatio. Crop fills that shape by trimming the
        // picture rather than letterboxing it.
        AdaptiveCard(onClick = { onItemClick(item) }, modifier = Modifier.fillMaxSize()) {
            AsyncImage(
                model = item.imageUrl,
                contentDescription = item.title,
                modifier = Modifier.aspectRatio(bannerAspectRatio),
                contentScale = ContentScale.Crop
            )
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
    // Always passes autoScroll = true, so promos rotate whenever the screen is resumed. The
    // default ratio of 3 makes each banner three times as wide as it is tall.
    FeaturedCarousel(
        items = items,
        onItemClick = onItemClick,
        bannerAspectRatio = aspectRatio,
        modifier = modifier,
        autoScroll = true,
        autoScrollInterval = autoScrollInterval
    )
}

// Draws one movie as a tappable card with its cover image, title, release date,
// rating, genre and plot.
@Composable
private fun FeaturedMovieCard(
    movie: Movie,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = SmartGoThemeColors.colors

    // fillMaxSize lets the card take the whole page area of the carousel layout, so its height
    // follows the layout's 240 dp on TV or 180 dp elsewhere.
    AdaptiveCard(
        onClick = onClick,
        modifier = modifier.fillMaxSize(),
        shape = RoundedCornerShape(CornerRadius.large),
        containerColor = colors.backgroundSurface,
        focusedBorderColor = colors.brandPrimary,
        focusedBorderWidth = if (DeviceConfig.isTv()) 4.dp else 3.dp,
        focusScale = if (DeviceConfig.isTv()) 1.05f else 1.02f
    ) {
        // Three layers stack in draw order: the cropped cover, a vertical gradient, and the text
        // column anchored bottom-start on top of both. The gradient runs from transparent at y = 0
        // to solid backgroundPrimary at 1000 px, so a box shorter than that shows only the upper
        // part of the ramp.
        Box(modifier = Modifier.fillMaxSize()) {
            // Movie cover image, upgraded to https when given as http
            val imageUrl = (movie.coverUrl ?: movie.movieImage)?.let {
                if (it.startsWith("http://")) it.replaceFirst("http://", "https://") else it
            }

            AsyncImage(
                model = imageUrl,
                contentDescription = movie.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            // Gradient overlay
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                colors.backgroundPrimary.copy(alpha = 0.7f),
                                colors.backgroundPrimary
                            ),
                            startY = 0f,
                            endY = 1000f
                        )
                    )
            )

            // Movie info overlay
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .padding(Spacing.large)
            ) {
                // A null name shows the fallback title, and long names are cut to one line with an
                // ellipsis.
                AdaptiveText(
                    text = movie.name ?: "Unknown Movie",
                    style = AppTypography.title.copy(
                        fontSize = if (DeviceConfig.isTv()) 28.sp else 20.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    color = colors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                Spacer(modifier = Modifier.height(Spacing.small))

                // Additional info (year, rating, genre)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Null and empty release dates are both skipped, so no empty text takes space
                    // in the row.
                    if (!movie.releaseDate.isNullOrEmpty()) {
                        AdaptiveText(
                            text = movie.releaseDate,
                            style = AppTypography.body.copy(
                                fontSize = if (DeviceConfig.isTv()) 16.sp else 14.sp
                            ),
                            color = colors.textSecondary
                        )
                    }

                    // A rating of 0 or below hides the star entirely. The bullet before the rating
                    // appears only when a date was shown, so a movie with a rating and no date
                    // starts the row with the star.
                    if (movie.getRating() > 0) {
                        if (!movie.releaseDate.isNullOrEmpty()) {
                            AdaptiveText(
                                text = " • ",
                                style = AppTypography.body.copy(
                                    fontSize = if (DeviceConfig.isTv()) 16.sp else 14.sp
                                ),
                                color = colors.textSecondary
                            )
                        }
                        AdaptiveText(
                            text = "⭐ ${movie.getRating()}",
                            style = AppTypography.body.copy(
                                fontSize = if (DeviceConfig.isTv()) 16.sp else 14.sp
                            ),
                            color = colors.textSecondary
                        )
                    }

                    // The genre text carries its own leading bullet, so it is prefixed with one
                    // whether or not a date or rating came before it. It is the only item in the
                    // row limited to one line.
                    if (!movie.genre.isNullOrEmpty()) {
                        AdaptiveText(
                            text = " • ${movie.genre}",
                            style = AppTypography.body.copy(
                                fontSize = if (DeviceConfig.isTv()) 16.sp else 14.sp
                            ),
                            color = colors.textSecondary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }

                // The plot and its spacer appear together only for a non-empty plot, held to two
                // lines with an ellipsis.
                if (!movie.plot.isNullOrEmpty()) {
                    Spacer(modifier = Modifier.height(Spacing.small))
                    AdaptiveText(
                        text = movie.plot,
                        style = AppTypography.body.copy(
                            fontSize = if (DeviceConfig.isTv()) 14.sp else 12.sp
                        ),
                        color = colors.textSecondary,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}

// Card that presents one featured series, with its cover image, gradient overlay,
// title and metadata lines.
@Composable
private fun FeaturedSeriesCard(
    series: Series,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = SmartGoThemeColors.colors
    
    // On TV the focused card gets a thicker border and scales more (4 dp and 1.05 against 3 dp and 1.02).
    AdaptiveCard(
        onClick = onClick,
        modifier = modifier.fillMaxSize(),
        shape = RoundedCornerShape(CornerRadius.large),
        containerColor = colors.backgroundSurface,
        focusedBorderColor = colors.brandPrimary,
        focusedBorderWidth = if (DeviceConfig.isTv()) 4.dp else 3.dp,
        focusScale = if (DeviceConfig.isTv()) 1.05f else 1.02f
    ) {
        // Background image
        Box(modifier = Modifier.fillMaxSize()) {
            AsyncImage(
                model = series.coverUrl.let {
                    if (it.startsWith("http://")) it.replaceFirst("http://", "https://") else it
                },
                contentDescription = series.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            
            // Gradient overlay
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                colors.backgroundPrimary.copy(alpha = 0.7f),
                                colors.backgroundPrimary
                            ),
                            startY = 0f,
                            endY = 1000f
                        )
                    )
            )
            
            // Series information
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .padding(Spacing.large),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Series title
                AdaptiveText(
                    text = series.name,
                    style = AppTypography.title.copy(
                        fontSize = if (DeviceConfig.isTv()) 28.sp else 20.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    color = colors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                
                Spacer(modifier = Modifier.height(Spacing.small))
                
                // Series metadata
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // releaseDate and genre are tested with isNotEmpty, so on Series they are
                    // non-null strings; only plot below is checked for null.
                    if (series.releaseDate.isNotEmpty()) {
                        AdaptiveText(
                            text = series.releaseDate,
                            style = AppTypography.body.copy(fontSize = if (DeviceConfig.isTv()) 16.sp else 14.sp),
                            color = colors.textSecondary
                        )
                    }
                    
                    // As in the movie card, the bullet before the rating depends on a date being
                    // shown, a rating of 0 or less hides the star, and the genre keeps its own
                    // leading bullet.
                    if (series.rating > 0) {
                        if (series.releaseDate.isNotEmpty()) {
                            AdaptiveText(
                                text = " • ",
                                style = AppTypography.body.copy(fontSize = if (DeviceConfig.isTv()) 16.sp else 14.sp),
                                color = colors.textSecondary
                            )
                        }
                        AdaptiveText(
                            text = "⭐ ${series.rating}",
                            style = AppTypography.body.copy(fontSize = if (DeviceConfig.isTv()) 16.sp else 14.sp),
                            color = colors.textSecondary
                        )
                    }
                    
                    if (series.genre.isNotEmpty()) {
                        AdaptiveText(
                            text = " • ${series.genre}",
                            style = AppTypography.body.copy(fontSize = if (DeviceConfig.isTv()) 16.sp else 14.sp),
                            color = colors.textSecondary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
                
                // Description/plot
                if (series.plot?.isNotEmpty() == true) {
                    // Null and empty plots are treated alike here: plot?.isNotEmpty() yields null
                    // for a null plot, and null is not equal to true.
                    Spacer(modifier = Modifier.height(Spacing.small))
                    AdaptiveText(
                        text = series.plot,
                        style = AppTypography.body.copy(fontSize = if (DeviceConfig.isTv()) 14.sp else 12.sp),
                        color = colors.textSecondary,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}

// Card that presents one live channel: its icon, name, a live marker and an optional catch-up badge.
@Composable
private fun FeaturedChannelCard(
    channel: LiveTvChannel,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = SmartGoThemeColors.colors
    AdaptiveCard(
        onClick = onClick,
        modifier = modifier.fillMaxSize(),
        shape = RoundedCornerShape(CornerRadius.large),
        containerColor = colors.backgroundSurface,
        focusedBorderColor = colors.brandPrimary,
        focusedBorderWidth = if (DeviceConfig.isTv()) 4.dp else 3.dp,
        focusScale = if (DeviceConfig.isTv()) 1.05f else 1.02f
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Fit keeps the whole channel icon visible inside the page area. Where the icon's
            // shape differs from the box, the card's surface color shows around it.
            AsyncImage(
                model = channel.icon,
                contentDescription = channel.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
            
            // Gradient overlay for better text visibility
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                colors.backgroundPrimary.copy(alpha = 0.7f),
                                colors.backgroundPrimary
                            ),
                            startY = 0f,
                            endY = 1000f
                        )
                    )
            )
            
            // Content positioned at bottom
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .padding(Spacing.large),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The row pairs a small icon tile with a text column. The tile is 64 dp on TV or
                // 48 dp elsewhere, with 8 dp of inner padding and no content description. The text
                // column takes the remaining width through weight(1f).
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    AsyncImage(
                        model = channel.icon,
                        contentDescription = null,
                        modifier = Modifier
                            .size(if (DeviceConfig.isTv()) 64.dp else 48.dp)
                            .clip(RoundedCornerShape(CornerRadius.medium))
                            .background(colors.backgroundSurface)
                            .padding(8.dp),
                        contentScale = ContentScale.Fit
                    )
                    Spacer(modifier = Modifier.width(Spacing.medium))
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The channel name is held to one bold line, at 28 sp on TV and 20 sp
                        // elsewhere, with an ellipsis when it is too long.
                        AdaptiveText(
                            text = channel.name,
                            style = AppTypography.title.copy(
                                fontSize = if (DeviceConfig.isTv()) 28.sp else 20.sp,
                                fontWeight = FontWeight.Bold
                            ),
                            color = colors.textPrimary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        
                        Spacer(modifier = Modifier.height(4.dp))
                        
                        // The status row always ends with the green LIVE label. When tvArchive is
                        // true, the catch-up badge and an 8 dp gap come first.
                        Row(
                            modifier = Modifier,
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Catch-up badge if available
                            if (channel.tvArchive) {
                                Box(
                                    modifier = Modifier
                                        .background(
                                            color = colors.brandPrimary.copy(alpha = 0.2f),
                                            shape = RoundedCornerShape(4.dp)
                                        )
                                        .padding(horizontal = 8.dp, vertical = 4.dp)
                                ) {
                                    // The badge text is drawn in brandPrimary over a 20% tint of
                                    // the same color, slightly smaller on phones and tablets than
                                    // on TV.
                                    AdaptiveText(
                                        text = "CATCH-UP",
                                        style = AppTypography.body.copy(
                                            fontSize = if (DeviceConfig.isTv()) 12.sp else 10.sp,
                                            fontWeight = FontWeight.Medium
                                        ),
                                        color = colors.brandPrimary
                                    )
                                }
                                Spacer(modifier = Modifier.width(8.dp))
                            }
                            
                            // Live indicator
                            AdaptiveText(
                                text = "LIVE",
                                style = AppTypography.body.copy(
                                    fontSize = if (DeviceConfig.isTv()) 14.sp else 12.sp,
                                    fontWeight = FontWeight.Medium
                                ),
                                color = Color.Green
                            )
                        }
                        
                    }
                }
            }
        }
    }
}
