/*
 * Renders the movie categories screen and converts network genre and movie models into the UI
 * models it shows. MoviesCategoriesScreen obtains a MoviesViewModel through a factory that passes
 * the Android context, starts its loading once in a LaunchedEffect, and then branches on
 * categoriesState. A loading state shows a shimmering skeleton, an error shows ErrorScreen with a
 * retry, and success hands off to MoviesCategoriesContent. That content builds one lazy column:
 * header, top section, category list, footer, then each discovery row only when its own state has
 * loaded. GenreCard, MoviesRowSection and MovieCard draw individual pieces, fed by the toUIGenre
 * and toUIMovie mappers and the name-based icon and color lookups at the end.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.viewmodels.CategoriesState
import com.obbedex.smartgoiptv.ui.viewmodels.MoviesViewModel
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.i18n.LocalStrings
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import androidx.compose.foundation.layout.PaddingValues
import com.obbedex.smartgoiptv.ui.components.PrimaryButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyColumn
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveTypography
import com.obbedex.smartgoiptv.ui.theme.SemanticColors
import com.obbedex.smartgoiptv.ui.theme.Spacing
import com.obbedex.smartgoiptv.ui.viewmodels.DiscoveryMoviesState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.obbedex.smartgoiptv.R
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveCardSizes
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.CornerRadius
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveGridColumns
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveGridCells
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyVerticalGrid
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveCard
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyRow
import com.obbedex.smartgoiptv.ui.components.PosterCard
import com.obbedex.smartgoiptv.ui.components.QualityBadge
import com.obbedex.smartgoiptv.network.models.Category
import java.util.Locale

/**
 * Entry composable for the screen. The navigation callbacks are passed unchanged into
 * MoviesCategoriesContent under new names, and onCategoryClick and onMovieClick receive String
 * ids.
 */
@Composable
fun MoviesCategoriesScreen(
    navController: NavController,
    onBackClick: () -> Unit,
    onCategoryClick: (String) -> Unit,
    onSearchClick: () -> Unit = {},
    onNotificationsClick: () -> Unit = {},
    onSettingsClick: () -> Unit = {},
    onMovieClick: (String) -> Unit = {}
) {
    // Strings are read once here and passed down explicitly to the content, which takes them as a
    // parameter rather than reading the composition local itself.
    val strings = localStrings.current
    // Captured so the factory below can construct the ViewModel with it.
    val context = LocalContext.current
    
    // ViewModel
    val viewModel: MoviesViewModel = viewModel(
        factory = object : androidx.lifecycle.ViewModelProvider.Factory {
            // viewModel() calls this factory only when the current ViewModelStoreOwner holds no
            // MoviesViewModel yet. On later recompositions and configuration changes the stored
            // instance is returned, so the constructor normally runs once per owner.
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T {
                // The cast is needed because create is generic over T. It holds here because
                // viewModel() is asked for MoviesViewModel, the only class this factory builds.
                @Suppress("UNCHECKED_CAST")
                return MoviesViewModel(context) as T
            }
        }
    )
    
    // Colores
    val colors = SmartGoThemeColors.colors
    
    // Inicializar ViewModel al entrar
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once each time the screen enters composition, not on
        // recomposition. Leaving and re-entering the screen runs both calls again, in this order,
        // inside one coroutine.
        viewModel.initializeIfNeeded()
        // The featured load is started whatever categoriesState currently is, so it runs even
        // while categories are loading or have failed.
        viewModel.loadFeaturedMovies()
    }
    
    // Renderizar según estado
    when (val state = viewModel.categoriesState) {
        is CategoriesState.Loading -> LoadingScreen()
        
        is CategoriesState.Error -> ErrorScreen(
            message = state.message,
            onRetry = remember(viewModel) { { viewModel.retryCategories() } }
        )
        
        is CategoriesState.Success -> MoviesCategoriesContent(
            viewModel = viewModel,
            onNavigateBack = onBackClick,
            onNavigateToMoviesList = onCategoryClick,
            onNavigateToSearch = onSearchClick,
            onNavigateToNotifications = onNotificationsClick,
            onNavigateToSettings = onSettingsClick,
            onNavigateToMovieDetails = onMovieClick,
            strings = strings
        )
    }
}

// This part of the file holds the loading placeholder screen: a column of shimmering
// blocks whose alpha is driven by an infinite transition.
@Composable
private fun LoadingScreen() {
    val strings = LocalStrings.current
    val colors = SmartGoThemeColors.colors
    // isMobile picks the smaller top gap, smaller pills and three rather than five cards per
    // skeleton row.
    val isMobile = DeviceConfig.isMobile()
    val screenPadding = AdaptiveSpacing.screenPadding()

    // The 0.08 alpha is replaced below: every block calls copy(alpha = shimmerAlpha), so the
    // visible alpha is the animated 0.3 to 0.7 applied to textPrimary.
    val shimmerColor = colors.textPrimary.copy(alpha = 0.08f)
    val shimmerHighlight = colors.textPrimary.copy(alpha = 0.15f)

    // The transition is remembered across recompositions and runs for as long as LoadingScreen
    // stays in composition.
    val infiniteTransition = rememberInfiniteTransition(label = "shimmer")
    // Moves from 0.3 to 0.7 in 800 ms and back in reverse, so one full pulse takes 1600 ms.
    // Reading it through by makes every skeleton block follow the same value.
    val shimmerAlpha by infiniteTransition.animateFloat(
        initialValue = 0.3f,
        targetValue = 0.7f,
        animationSpec = infiniteRepeatable(
            animation = tween(800),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "shimmerAlpha",
    )

    // Top-aligned column that fills the screen, so the skeleton sits where real content would
    // start rather than centered.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.backgroundPrimary)
            .padding(screenPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Leaves 60 dp on mobile or 80 dp otherwise above the pills, roughly where a header would
        // sit.
        Spacer(modifier = Modifier.height(if (isMobile) 60.dp else 80.dp))

        // Category pills skeleton
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
        ) {
            // Pills have fixed widths. On mobile the row needs 5 × 80 + 4 × 12 = 448 dp, and
            // otherwise 5 × 120 + 4 × 12 = 648 dp.
            val pillCount = 5
            repeat(pillCount) {
                Box(
                    modifier = Modifier
                        .width(if (isMobile) 80.dp else 120.dp)
                        .height(if (isMobile) 36.dp else 44.dp)
                        .clip(RoundedCornerShape(20.dp))
                        .background(shimmerColor.copy(alpha = shimmerAlpha)),
                )
            }
        }

        // Gap between the pill row and the poster rows.
        Spacer(modifier = Modifier.height(16.dp))

        // Movie rows skeleton
        val skeletonRowCount = 3
        // Matches the mobile versus wider choice made for the pills: three posters per row on
        // mobile, five otherwise.
        val cardsPerRow = if (isMobile) 3 else 5

        // Draws three identical rows, each with 6 dp of vertical padding.
        repeat(skeletonRowCount) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 6.dp),
            ) {
                // weight(1f) shares the row width equally. With five cards and four 12 dp gaps,
                // each card is (width − 48 dp) / 5 wide, and aspectRatio(2/3) makes its height 1.5
                // times that width.
                repeat(cardsPerRow) {
                    // Poster-shaped card (2:3)
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(2f / 3f)
                            .clip(RoundedCornerShape(8.dp))
                            .background(shimmerColor.copy(alpha = shimmerAlpha)),
                    )
                }
            }
        }
    }
}

// This part of the file formats a human-readable error line for the given VOD error.
private fun formatErrorReason(
    error: com.obbedex.smartgoiptv.domain.model.VodError,
    strings: AppStrings,
): String {
    // A when expression with no else must cover every VodError subtype, so a new subtype stops
    // compilation here until it gets a branch.
    return when (error) {
        is com.obbedex.smartgoiptv.domain.model.VodError.NoActiveProvider -> {
            // The only case returned as a single localized string with nothing appended.
            strings.errorNoActiveProvider
        }
        is com.obbedex.smartgoiptv.domain.model.VodError.ConfigurationError -> {
            // Joins two localized strings with ": ", giving "<errorGeneric>:
            // <errorServerConnectionHint>".
            strings.errorGeneric + ": " + strings.errorServerConnectionHint
        }
        is com.obbedex.smartgoiptv.domain.model.VodError.NetworkError -> {
            // Same joining pattern, but led by the network-specific detail string.
            strings.errorNetworkDetail + ": " + strings.errorServerConnectionHint
        }
        is com.obbedex.smartgoiptv.domain.model.VodError.ApiError -> {
            // The API's own message is returned as is, without localization.
            error.message
        }
    }
}

/**
 * MoviesCategoriesScreen passes a retry lambda remembered per viewModel instance, so the same
 * lambda object reaches PrimaryButton across recompositions. The message is shown exactly as
 * received.
 */
@Composable
internal fun ErrorScreen(
    message: String,
    onRetry: () -> Unit
) {
    // Only the heading and button labels come from strings; the body text is the caller's message.
    val strings = localStrings.current
    val colors = SmartGoThemeColors.colors

    // The full-screen box centers the column both ways, whatever the message length.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.backgroundPrimary),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(Spacing.large),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(Spacing.medium)
        ) {
            // Fixed warning glyph, colored with the semantic error color rather than the theme
            // text color.
            AdaptiveText(text = "⚠️", style = AdaptiveTypography.headline(), color = SemanticColors.Error)
            AdaptiveText(
                text = strings.error,
                style = AdaptiveTypography.title(),
                color = colors.textPrimary
            )
            // No maxLines is set, so a long message wraps fully.
            AdaptiveText(
                text = message,
                style = AdaptiveTypography.body(),
                color = colors.textSecondary
            )
            Spacer(modifier = Modifier.height(Spacing.small))
            // The only interactive element; tapping it just invokes onRetry.
            PrimaryButton(
                text = strings.retry,
                onClick = onRetry
            )
        }
    }
}

/**
 * Composed only from the Success branch, yet it reads categoriesState again, so the list still
 * reacts if the state changes while this content is showing. Item order is header, top section,
 * categories, footer, then the three discovery rows.
 */
@Composable
private fun MoviesCategoriesContent(
    viewModel: MoviesViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToMoviesList: (String) -> Unit,
    onNavigateToSearch: () -> Unit,
    onNavigateToNotifications: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToMovieDetails: (String) -> Unit,
    strings: AppStrings
) {
    val colors = SmartGoThemeColors.colors

    // The bottom padding keeps the last row clear of the screen edge when scrolled to the end.
    AdaptiveLazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.backgroundPrimary),
        contentPadding = PaddingValues(bottom = Spacing.xxLarge)
    ) {
        item {
            CategoriesHeader(
                onNavigateToSearch = onNavigateToSearch,
                onNavigateToNotifications = onNavigateToNotifications,
                onNavigateToSettings = onNavigateToSettings
            )
        }
        // The top section gets the ViewModel and a details callback but no strings or list
        // navigation.
        item {
            CategoriesTopSection(
                viewModel = viewModel,
                onNavigateToMovieDetails = onNavigateToMovieDetails
            )
        }
        // Picks the middle item from the current state. Loading adds a genre placeholder, Error
        // adds nothing so header and footer still show, and Success adds the real list.
        when (val categoriesState = viewModel.categoriesState) {
            is CategoriesState.Loading -> {
                item { GenreCategoriesSectionLoading(strings = strings) }
            }
            is CategoriesState.Error -> {}
            is CategoriesState.Success -> {
                // CategoriesList receives the Success value itself, so it reads the loaded
                // categories without checking the state again.
                item {
                    CategoriesList(
                        categoriesState = categoriesState,
                        onNavigateToMoviesList = onNavigateToMoviesList
                    )
                }
            }
        }
        // The footer is added in every state, after the categories item.
        item {
            CategoriesFooter(
                viewModel = viewModel,
                strings = strings,
                onNavigateToMovieDetails = onNavigateToMovieDetails
            )
        }

        // Discovery rows are shown only when their data has loaded successfully
        if (viewModel.trendingMoviesState is DiscoveryMoviesState.Success) {
            item {
                TrendingMovies(
                    viewModel = viewModel,
                    strings = strings,
                    onNavigateToMovieDetails = onNavigateToMovieDetails,
                    onNavigateToMoviesList = onNavigateToMoviesList
                )
            }
        }
        // Each discovery row is checked on its own. A failed or still-loading top-rated state
        // removes only this row, not the others.
        if (viewModel.topRatedMoviesState is DiscoveryMoviesState.Success) {
            item {
                TopRatedMovies(
                    viewModel = viewModel,
                    strings = strings,
                    onNavigateToMovieDetails = onNavigateToMovieDetails,
                    onNavigateToMoviesList = onNavigateToMoviesList
                )
            }
        }
        // Same rule for the recently added row, which is drawn differently from the two above.
        if (viewModel.recentlyAddedMoviesState is DiscoveryMoviesState.Success) {
            item {
                // The value built by RecentlyAddedMoviesItem becomes the receiver of with, and its
                // render() draws the row inside this lazy item.
                with(RecentlyAddedMoviesItem(
                    viewModel = viewModel,
                    strings = strings,
                    onNavigateToMovieDetails = onNavigateToMovieDetails,
                    onNavigateToMoviesList = onNavigateToMoviesList
                )) { render() }
            }
        }
    }
}

// Featured movie banner: hero image, gradient, badges, title, metadata and
// action buttons, in either a compact or a wide layout.
@Composable
private fun FeaturedMovieBanner(
    onWatchClick: () -> Unit,
    onMoreInfoClick: () -> Unit
) {
    // Hero banner with two layouts. Compact screens get a bottom-anchored stack, and wider screens
    // get a full-height column with description, cast and three buttons.
    val colors = SmartGoThemeColors.colors
    DeviceConfig.isMobile()
    // Chooses the gradient direction, the corner radius and which of the two content layouts is
    // composed.
    val isCompact = DeviceConfig.isCompact()

    val screenPadding = AdaptiveSpacing.screenPadding()

    // The banner height comes from AdaptiveCardSizes, and the wide layout's weight spacer depends
    // on this fixed height.
    val bannerHeight = AdaptiveCardSizes.heroHeight()
    val cornerRadius = if (isCompact) CornerRadius.medium else CornerRadius.xLarge

    // Padding is applied before height and clip, so the rounded clip covers only the banner and
    // not the surrounding screen padding. The image and gradient are clipped with it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = screenPadding)
            .height(bannerHeight)
            .clip(RoundedCornerShape(cornerRadius)),
        contentAlignment = Alignment.TopStart
    ) {
        // Background backdrop, cropped to fill the banner
        AsyncImage(
            model = R.drawable.tv_banner,
            contentDescription = "Featured Movie",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // Gradient Overlay
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    if (isCompact) {
                        // Vertical gradient: top to bottom
                        Brush.verticalGradient(
                            listOf(
                                Color.Transparent,
                                Color.Black.copy(alpha = 0.7f),
                                Color.Black.copy(alpha = 0.95f)
                            )
                        )
                    } else {
                        // Horizontal gradient: left to right
                        Brush.horizontalGradient(
                            listOf(
                                Color.Black.copy(alpha = 0.95f),
                                Color.Black.copy(alpha = 0.7f),
                                Color.Transparent
                            )
                        )
                    }
                )
        )

        // Content
        if (isCompact) {
            // Compact layout
            androidx.compose.foundation.layout.Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(Spacing.medium),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Badge row of a brand-colored label followed by the quality badge.
                androidx.compose.foundation.layout.Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.xSmall),
                    verticalAlignment = Alignment.Top
                ) {
                    // Uses smaller padding and, below, a 9 sp caption, keeping the label small in
                    // the compact layout.
                    Box(
                        modifier = Modifier
                            .background(colors.brandPrimary, RoundedCornerShape(4.dp))
                            .padding(horizontal = Spacing.xSmall, vertical = 2.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        AdaptiveText(
                            text = "FEATURED",
                            style = AppTypography.caption.copy(fontWeight = FontWeight.Bold, fontSize = 9.sp),
                            color = Color.White
                        )
                    }
                    // The compact layout shows the shorter quality text; the wide layout uses a
                    // longer one.
                    com.obbedex.smartgoiptv.ui.components.QualityBadge(
                        quality = "4K"
                    )
                }

                Spacer(modifier = Modifier.height(Spacing.xSmall))

                // Limited to one line with ellipsis because the compact column has little room.
                // The wide layout lets the title wrap.
                AdaptiveText(
                    text = "Quantum Horizon",
                    style = AppTypography.title.copy(fontWeight = FontWeight.Bold),
                    color = Color.White,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                // Rating, year and runtime in caption size, separated by muted dots.
                androidx.compose.foundation.layout.Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.xSmall),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AdaptiveText("⭐ 9.2", style = AppTypography.caption, color = Color.White)
                    AdaptiveText("•", style = AppTypography.caption, color = colors.textSecondary)
                    AdaptiveText("2024", style = AppTypography.caption, color = colors.textSecondary)
                    AdaptiveText("•", style = AppTypography.caption, color = colors.textSecondary)
                    AdaptiveText("2h 28m", style = AppTypography.caption, color = colors.textSecondary)
                }

                Spacer(modifier = Modifier.height(Spacing.small))

                // Two buttons only. The wide layout adds a third.
                androidx.compose.foundation.layout.Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.small),
                    verticalAlignment = Alignment.Top
                ) {
                    // The play icon has no content description because the button text already
                    // labels the action.
                    com.obbedex.smartgoiptv.ui.components.PrimaryButton(
                        text = "Watch",
                        onClick = onWatchClick,
                        leadingIcon = { Icon(Icons.Filled.PlayArrow, contentDescription = null) }
                    )
                    com.obbedex.smartgoiptv.ui.components.SecondaryButton(
                        text = "Info",
                        onClick = onMoreInfoClick
                    )
                }
            }
        } else {
            // Wide layout
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(Spacing.xLarge),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The same badge pair as the compact layout, with more padding and spacing.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.small),
                    verticalAlignment = Alignment.Top
                ) {
                    Box(
                        modifier = Modifier
                            .background(colors.brandPrimary, RoundedCornerShape(4.dp))
                            .padding(horizontal = Spacing.small, vertical = Spacing.xxSmall),
                        contentAlignment = Alignment.TopStart
                    ) {
                        AdaptiveText(
                            text = "FEATURED",
                            style = AppTypography.caption.copy(fontWeight = FontWeight.Bold),
                            color = Color.White
                        )
                    }
                    com.obbedex.smartgoiptv.ui.components.QualityBadge(
                        quality = "4K UHD"
                    )
                }

                Spacer(modifier = Modifier.height(Spacing.medium))

                // Display style at black weight, the largest title treatment on the screen.
                AdaptiveText(
                    text = "Quantum Horizon",
                    style = AppTypography.display.copy(fontWeight = FontWeight.Black),
                    color = Color.White
                )

                Spacer(modifier = Modifier.height(Spacing.small))

                // Metadata row. The rating is a nested row so the star and number stay 4 dp apart
                // while the outer items use medium spacing.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The star gets its own color and an 18 sp size, separate from the body
                        // text around it.
                        AdaptiveText("★", style = AppTypography.body.copy(fontSize = 18.sp), color = Color(0xFFFFC107))
                        Spacer(modifier = Modifier.width(4.dp))
                        AdaptiveText("9.2", style = AppTypography.bodyMedium.copy(fontWeight = FontWeight.Bold), color = Color.White)
                    }
                    AdaptiveText("•", style = AppTypography.body, color = colors.textSecondary)
                    AdaptiveText("2024", style = AppTypography.body, color = colors.textSecondary)
                    AdaptiveText("•", style = AppTypography.body, color = colors.textSecondary)
                    AdaptiveText("2h 28min", style = AppTypography.body, color = colors.textSecondary)
                    AdaptiveText("•", style = AppTypography.body, color = colors.textSecondary)
                    AdaptiveText("Sci-Fi", style = AppTypography.body, color = colors.textSecondary)
                }

                Spacer(modifier = Modifier.height(Spacing.medium))

                // Limited to 60% of the banner width and three lines, so it sits over the left
                // side where the horizontal gradient is darkest.
                AdaptiveText(
                    text = "In a world where reality and simulation intertwine, one scientist must unravel the truth behind the quantum anomalies threatening to collapse the universe itself.",
                    modifier = Modifier.fillMaxWidth(0.6f),
                    style = AppTypography.body,
                    color = colors.textSecondary,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis
                )

                Spacer(modifier = Modifier.height(Spacing.medium))

                // Caption-sized cast line: a muted label followed by semibold names.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AdaptiveText("Starring: ", style = AppTypography.bodySmall, color = colors.textMuted)
                    AdaptiveText(
                        text = "Emma Stone, Ryan Gosling, Oscar Isaac",
                        style = AppTypography.bodySmall.copy(fontWeight = FontWeight.SemiBold),
                        color = colors.textPrimary
                    )
                }

                // Takes all leftover height in the fixed-height column, pushing the button row to
                // the bottom of the banner.
                Spacer(modifier = Modifier.weight(1f))

                // Three buttons in the wide layout: watch, more info and add to list.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
                    verticalAlignment = Alignment.Top
                ) {
                    // Same play-icon pattern as the compact Watch button, with a longer label.
                    com.obbedex.smartgoiptv.ui.components.PrimaryButton(
                        text = "Watch Now",
                        onClick = onWatchClick,
                        leadingIcon = { Icon(Icons.Filled.PlayArrow, contentDescription = null) }
                    )
                    com.obbedex.smartgoiptv.ui.components.SecondaryButton(
                        text = "More Info",
                        onClick = onMoreInfoClick
                    )
                    com.obbedex.smartgoiptv.ui.components.SecondaryButton(
                        text = "Add to List",
                        onClick = { }
                    )
                }
            }
        }
    }
}

// Loading state of the genre categories section: a title row and a placeholder grid.
@Composable
private fun GenreCategoriesSectionLoading(strings: AppStrings) {
    // Placeholder for the genre section while categories load. It shows a title and a fixed grid
    // of faded squares.
    val colors = SmartGoThemeColors.colors
    // Compact screens show only the title, while wider screens add a loading subtitle below it.
    val isCompact = DeviceConfig.isCompact()
    val screenPadding = AdaptiveSpacing.screenPadding()
    val itemSpacing = AdaptiveSpacing.itemSpacing()
    // The column count comes from the adaptive genre grid setting, so the placeholder uses the
    // same column count as the genre grid setting.
    val gridColumns = AdaptiveGridColumns.genreGrid()

    Column(
        modifier = Modifier.padding(horizontal = screenPadding)
    ) {
        // Header
        if (isCompact) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AdaptiveText(
                    text = strings.moviesTitle,
                    style = AppTypography.title.copy(fontWeight = FontWeight.Bold),
                    color = colors.textPrimary,
                )
            }
        } else {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column {
                    AdaptiveText(
                        text = strings.moviesTitle,
                        style = AppTypography.headline,
                        color = colors.textPrimary,
                    )
                    AdaptiveText(
                        text = strings.loading,
                        style = AppTypography.body,
                        color = colors.textSecondary,
                    )
                }
            }
        }

        // Gap between the header and the placeholder grid.
        Spacer(modifier = Modifier.height(Spacing.small))

        // Placeholder cards
        val gridHeight = if (isCompact) 240.dp else 360.dp
        // Four placeholders in a 240 dp grid on compact screens, six in a 360 dp grid otherwise.
        val shimmerCount = if (isCompact) 4 else 6

        // The grid gets the fixed gridHeight rather than sizing to its cells, and uses the same
        // item spacing in both directions.
        AdaptiveLazyVerticalGrid(
            columns = AdaptiveGridCells.Fixed(gridColumns),
            modifier = Modifier.height(gridHeight),
            verticalArrangement = Arrangement.spacedBy(itemSpacing),
            horizontalArrangement = Arrangement.spacedBy(itemSpacing),
        ) {
            // Each placeholder is a square, because aspectRatio(1f) sets height equal to its
            // column width, drawn in textSecondary at 10% alpha.
            items(shimmerCount) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .background(colors.textSecondary.copy(alpha = 0.1f))
                )
            }
        }
    }
}

// Genre card: a tappable card with a cover image or a gradient fallback showing the
// genre icon, plus a title over a darkened bottom area.
@Composable
internal fun GenreCard(
    genre: Genre,
    onClick: () -> Unit
) {
    // Card height and inner padding shrink on mobile, to 84 dp and small spacing.
    val colors = SmartGoThemeColors.colors
    val cornerRadius = CornerRadius.large
    val cardHeight = if (DeviceConfig.isMobile()) 84.dp else 132.dp
    val contentPadding = if (DeviceConfig.isMobile()) Spacing.small else Spacing.medium

    // A focusScale of 1.04 enlarges the card slightly when it is focused.
    AdaptiveCard(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(cardHeight),
        shape = RoundedCornerShape(cornerRadius),
        focusScale = 1.04f
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The color is computed even when an image is shown; it is used only by the gradient
            // fallback below.
            val genreColor = getGenreColor(genre.title)
            val imageUrl = genre.imageUrl

            // Null and empty URLs both take the fallback. Genres mapped by the network Genre
            // mapper always get "" here, so they always show the gradient and emoji.
            if (!imageUrl.isNullOrEmpty()) {
                AsyncImage(
                    model = imageUrl,
                    contentDescription = genre.title,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                // The linear gradient fades the genre color from 0.9 to 0.5 alpha into the
                // elevated background color.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.linearGradient(
                                colors = listOf(
                                    genreColor.copy(alpha = 0.9f),
                                    genreColor.copy(alpha = 0.5f),
                                    colors.backgroundElevated
                                )
                            )
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The emoji chosen in toUIGenre, drawn large in the middle of the fallback.
                    AdaptiveText(
                        text = genre.icon,
                        style = AppTypography.body.copy(fontSize = 48.sp)
                    )
                }
            }

            // Drawn over both the image and the fallback, darkening the bottom so the white title
            // stays readable either way.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                Color.Black.copy(alpha = 0.5f),
                                Color.Black.copy(alpha = 0.85f)
                            )
                        )
                    )
            )

            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(contentPadding),
            ) {
                // One line with ellipsis keeps long genre names from growing the fixed-height
                // card.
                AdaptiveText(
                    text = genre.title,
                    style = AppTypography.bodyMedium.copy(fontWeight = FontWeight.Bold),
                    color = Color.White,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

// A titled horizontal strip of movies.
@Composable
fun MoviesRowSection(
    title: String,
    movies: List<Movie>,
    onMovieClick: (Movie) -> Unit,
    onViewAllClick: (() -> Unit)? = null,
    showRanking: Boolean = false,
    strings: AppStrings,
) {
    // Horizontal strip of MovieCards under a title, with an optional "see all" action.
    val colors = SmartGoThemeColors.colors
    // Compact screens use a bold body style for the title and a smaller gap below the header.
    val isCompact = DeviceConfig.isCompact()
    val horizontalPadding = AdaptiveSpacing.screenPadding()
    val itemSpacing = AdaptiveSpacing.itemSpacing()

    Column(
        modifier = Modifier.padding(horizontal = horizontalPadding),
        verticalArrangement = Arrangement.Top,
    ) {
        // Row header with title
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AdaptiveText(
                text = title,
                style = if (isCompact) AppTypography.body.copy(fontWeight = FontWeight.Bold) else AppTypography.title,
                color = colors.textPrimary,
            )
            // "See all" shows only where the row has a list to open (the recent row opens "recent").
            if (onViewAllClick != null) {
                // A transparent surface makes the "see all" text clickable without drawing a
                // visible background.
                AdaptiveSurface(onClick = onViewAllClick, containerColor = Color.Transparent) {
                    AdaptiveText(
                        text = strings.seeAll,
                        modifier = Modifier.padding(horizontal = Spacing.small, vertical = Spacing.xxSmall),
                        style = AppTypography.bodySmall,
                        color = colors.brandPrimary,
                    )
                }
            }
        }

        // Gap between the header and the strip: small on compact screens, medium otherwise.
        Spacer(modifier = Modifier.height(if (isCompact) Spacing.small else Spacing.medium))

        // Horizontal scrollable row of movies
        AdaptiveLazyRow(
            horizontalArrangement = Arrangement.spacedBy(itemSpacing),
        ) {
            // Items are keyed by movie id, so ids must be unique within the list. Lazy layouts
            // throw on duplicate keys, and stable keys keep each card's state when the list
            // changes.
            items(
                count = movies.size,
                key = { index -> movies[index].id },
            ) { index ->
                val movie = movies[index]

                // Ranking is 1-based when enabled: index 0 shows #1 and index 4 shows #5. Without
                // it no badge is drawn.
                MovieCard(
                    movie = movie,
                    ranking = if (showRanking) index + 1 else null,
                    onClick = { onMovieClick(movie) },
                )
            }
        }
    }
}

// Movie card composable: draws a poster with its quality badge and an optional
// ranking label.
@Composable
fun MovieCard(movie: Movie, ranking: Int? = null, onClick: () -> Unit) {
    // Stacks the poster, the quality badge and an optional ranking badge in one Box so the badges
    // overlay the poster corners.
    val colors = SmartGoThemeColors.colors

    Box {
        // Item real, usando o PosterCard
        PosterCard(
            title = movie.title,
            imageUrl = movie.imageUrl,
            onClick = onClick,
            subtitle = "${movie.year} • ★ ${movie.rating}"
        )

        // Badge de Qualidade no canto
        Box(
            modifier = Modifier.align(Alignment.TopEnd).padding(Spacing.small)
        ) {
            // The quality value, set by toUIMovie when missing, sits in the top-end corner.
            QualityBadge(movie.quality)
        }

        // Badge de Ranking
        if (ranking != null) {
            // The first padding keeps the badge off the poster edge. The background is then drawn,
            // and the second padding spaces the text inside it.
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(Spacing.small)
                    .background(Color(0xFFFFC107), RoundedCornerShape(4.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A small trophy before "#<rank>", in black bold caption text on the badge
                    // color.
                    AdaptiveText("🏆", style = AppTypography.body.copy(fontSize = 10.sp))
                    Spacer(Modifier.width(4.dp))
                    AdaptiveText(
                        text = "#$ranking",
                        style = AppTypography.caption.copy(fontWeight = FontWeight.Bold),
                        color = Color.Black
                    )
                }
            }
        }
    }
}

// Extension functions to convert network models to UI models
internal fun Category.toUIGenre(): Genre {
    // Maps a few exact lowercase names to an emoji. "Science Fiction" and "Sci-Fi" share one, and
    // any other name, such as "Action & Adventure", gets the default. Kotlin's lowercase() here
    // does not depend on the device locale.
    val genreIcon = when (name.lowercase()) {
        "action" -> "💥"
        "adventure" -> "🏔"
        "animation" -> "🎬"
        "biography" -> "📖"
        "comedy" -> "😂"
        "crime" -> "🔫"
        "documentary" -> "📹"
        "drama" -> "🎭"
        "family" -> "👨‍👩‍👧"
        "fantasy" -> "🧙"
        "history" -> "📜"
        "horror" -> "👻"
        "mystery" -> "🔍"
        "romance" -> "💕"
        "science fiction", "sci-fi" -> "🚀"
        "sport" -> "⚽"
        "thriller" -> "🔪"
        "war" -> "⚔️"
        "western" -> "🤠"
        "musical" -> "🎵"
        else -> "🎥"
    }

    // The id becomes a string, and the image prefers icon over imageUrl. The count prefers count,
    // then movieCount, then 0; for example, count null and movieCount 12 gives 12.
    return Genre(
        id = this.id.toString(),
        title = this.name,
        imageUrl = this.icon ?: this.imageUrl,
        movieCount = this.count ?: this.movieCount ?: 0,
        icon = genreIcon
    )
}

/**
 * The named colors cover the same names as the icon table. Other names get a color from a
 * six-entry palette chosen by hash.
 */
private fun getGenreColor(genreName: String): Color {
    return when (genreName.lowercase()) {
        "action" -> Color(0xFFC62828)
        "adventure" -> Color(0xFFE65100)
        "animation" -> Color(0xFFFF6F00)
        "biography" -> Color(0xFF558B2F)
        "comedy" -> Color(0xFFF9A825)
        "crime" -> Color(0xFF37474F)
        "documentary" -> Color(0xFF00695C)
        "drama" -> Color(0xFF6A1B9A)
        "family" -> Color(0xFF2E7D32)
        "fantasy" -> Color(0xFF4527A0)
        "history" -> Color(0xFF795548)
        "horror" -> Color(0xFF1B5E20)
        "mystery" -> Color(0xFF283593)
        "romance" -> Color(0xFFAD1457)
        "science fiction", "sci-fi" -> Color(0xFF1565C0)
        "sport" -> Color(0xFF0D47A1)
        "thriller" -> Color(0xFF4E342E)
        "war" -> Color(0xFF3E2723)
        "western" -> Color(0xFFBF360C)
        "musical" -> Color(0xFF00838F)
        else -> {
            // Generate color from hash
            val hash = genreName.hashCode()
            // Fallback palette for unlisted names, built on each call that reaches this branch.
            val colors = listOf(
                Color(0xFF1565C0),
                Color(0xFF2E7D32),
                Color(0xFFC62828),
                Color(0xFF6A1B9A),
                Color(0xFFE65100),
                Color(0xFF00838F)
            )
            // String.hashCode is defined by the JVM, so a given name always maps to the same
            // entry. For example, a hash of 13 gives 13 % 6 = 1, the second color.
            colors[Math.abs(hash) % colors.size]
        }
    }
}

private fun com.obbedex.smartgoiptv.network.models.Genre.toUIGenre(): Genre {
    // The same emoji table as the Category mapper, but lowercasing with the device's default
    // locale.
    val genreIcon = when (name.lowercase(Locale.getDefault())) {
        "action" -> "💥"
        "adventure" -> "🏔"
        "animation" -> "🎬"
        "biography" -> "📖"
        "comedy" -> "😂"
        "crime" -> "🔫"
        "documentary" -> "📹"
        "drama" -> "🎭"
        "family" -> "👨‍👩‍👧"
        "fantasy" -> "🧙"
        "history" -> "📜"
        "horror" -> "👻"
        "mystery" -> "🔍"
        "romance" -> "💕"
        "science fiction", "sci-fi" -> "🚀"
        "sport" -> "⚽"
        "thriller" -> "🔪"
        "war" -> "⚔️"
        "western" -> "🤠"
        "musical" -> "🎵"
        else -> "🎥"
    }

    // Unlike the Category mapper, the name doubles as the id, and the image is always empty, so
    // GenreCard shows the gradient fallback. The count is taken without a fallback.
    return Genre(
        id = this.name,
        title = this.name,
        imageUrl = "",
        movieCount = this.count,
        icon = genreIcon
    )
}

/**
 * Missing fields get defaults: no name gives "Unknown", and the image tries coverUrl, then
 * movieImage, then "". The rating is converted to Float for display.
 */
internal fun com.obbedex.smartgoiptv.network.models.Movie.toUIMovie(): Movie {
    return Movie(
        id = this.id.toString(),
        title = this.name ?: "Unknown",
        imageUrl = this.coverUrl ?: this.movieImage ?: "",
        year = this.year,
        rating = this.getRating().toFloat(),
        quality = this.quality ?: if (this.getRating() >= 8.0) "4K" else "HD"
    )
}
