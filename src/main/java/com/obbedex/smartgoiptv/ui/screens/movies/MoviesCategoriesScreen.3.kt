package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.ui.components.PrimaryButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyColumn
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveTypography
import com.obbedex.smartgoiptv.ui.theme.SemanticColors
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing
import com.obbedex.smartgoiptv.ui.viewmodels.CategoriesState
import com.obbedex.smartgoiptv.ui.viewmodels.DiscoveryMoviesState
import com.obbedex.smartgoiptv.ui.viewmodels.MoviesViewModel

/**
 * Shows a centred error message with a retry button. It fills the available space and paints the
 * primary background so nothing behind it shows through.
 */
@Composable
private fun ErrorScreen(
    message: String,
    onRetry: () -> Unit
) {
    val strings = localStrings.current
    val colors = SmartGoThemeColors.colors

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
            AdaptiveText(text = "⚠️", style = AdaptiveTypography.headline(), color = SemanticColors.error)
            AdaptiveText(
                text = strings.error,
                style = AdaptiveTypography.title(),
                color = colors.textPrimary
            )
            AdaptiveText(
                text = message,
                style = AdaptiveTypography.body(),
                color = colors.textSecondary
            )
            // This gap adds to the medium spacedBy gap, setting the button further apart from the
            // message.
            Spacer(modifier = Modifier.height(Spacing.small))
            PrimaryButton(
                text = strings.retry,
                onClick = onRetry
            )
        }
    }
}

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

    // The screen is one lazy column. Bottom padding leaves space after the last visible row so it
    // does not sit flush against the bottom edge.
    AdaptiveLazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.backgroundPrimary),
        contentPadding = PaddingValues(bottom = Spacing.XXLarge)
    ) {
        // The header and top section are added unconditionally, whatever any load state is.
        item {
            CategoriesHeader(
                onNavigateToSearch = onNavigateToSearch,
                onNavigateToNotifications = onNavigateToNotifications,
                onNavigateToSettings = onNavigateToSettings
            )
        }
        item {
            CategoriesTopSection(
                viewModel = viewModel,
                onNavigateToMovieDetails = onNavigateToMovieDetails
            )
        }
        // The categories block depends on categoriesState. Loading shows a placeholder. Error adds
        // no item, so the header, top section, footer and any loaded discovery rows still render
        // around the gap. The bound val smart-casts to Success so it can be passed to
        // CategoriesList.
        when (val categoriesState = viewModel.categoriesState) {
            is CategoriesState.Loading -> {
                item { CategoriesLoading(strings = strings) }
            }
            is CategoriesState.Error -> {}
            is CategoriesState.Success -> {
                item {
                    CategoriesList(
                        categoriesState = categoriesState,
                        onNavigateToMoviesList = onNavigateToMoviesList
                    )
                }
            }
        }
        // The footer always follows the categories block and comes before the discovery rows,
        // because item order here sets the vertical order on screen.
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
        // Each discovery row checks its own state, so one row failing or loading does not hide the
        // others.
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
        if (viewModel.recentlyAddedMoviesState is DiscoveryMoviesState.Success) {
            item {
                RecentlyAddedMovies(
                    viewModel = viewModel,
                    strings = strings,
                    onNavigateToMovieDetails = onNavigateToMovieDetails,
                    onNavigateToMoviesList = onNavigateToMoviesList
                )
            }
        }
    }
}
