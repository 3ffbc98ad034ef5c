/*
 * Builds the home screen: a fixed header above a body chosen by HomeViewModel's homeState, which
 * is a spinner, an error message with a retry button, or a lazy column of rows. Besides the home
 * view model it gets live TV, movies and series view models, all three from one shared factory.
 * Each time the screen is entered, one effect starts the home load (or a retry after an error) and
 * requests featured and recent movies. It then waits for an offline error to send the user to the
 * no-network route. Dashboard data is mapped here into the item types the home rows take.
 */
package com.obbedex.smartgoiptv.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController

import com.obbedex.smartgoiptv.i18n.LocalStrings
import com.obbedex.smartgoiptv.navigation.Screen
import com.obbedex.smartgoiptv.network.models.ContentItem
import com.obbedex.smartgoiptv.network.models.HomeResponse
import com.obbedex.smartgoiptv.ui.components.AppHeader
import com.obbedex.smartgoiptv.ui.components.PrimaryButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyColumn
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing
import com.obbedex.smartgoiptv.ui.viewmodels.DiscoveryMoviesState
import com.obbedex.smartgoiptv.ui.viewmodels.HomeState
import com.obbedex.smartgoiptv.ui.viewmodels.HomeViewModel
import com.obbedex.smartgoiptv.ui.viewmodels.LiveTvViewModel
import com.obbedex.smartgoiptv.ui.viewmodels.MoviesViewModel
import com.obbedex.smartgoiptv.ui.viewmodels.SeriesViewModel
import kotlinx.coroutines.flow.first

/**
 * The home dashboard: the header actions, then the rows of HomeViewModel's dashboard and sections
 * and the spotlight of MoviesViewModel, each drawn by its home/ piece. Leaving it cancels the
 * requests of the live TV, movies and series view models.
 */
@Composable
fun HomeScreen(
    navController: NavHostController,
    onNavigateToSearch: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToNotifications: () -> Unit,
    onNavigateToLiveTv: () -> Unit,
    onNavigateToMovies: () -> Unit,
    onNavigateToSeries: () -> Unit,
    onNavigateToKids: () -> Unit,
    onNavigateToDownloads: () -> Unit,
    onNavigateToMovieDetails: (String) -> Unit,
    onNavigateToSeriesDetails: (String) -> Unit,
    onNavigateToMoviePlayer: (String) -> Unit,
    onNavigateToLiveTvPlayer: (String) -> Unit,
    onNavigateToLiveTvChannels: (String) -> Unit,
    onNavigateToMovieList: (String) -> Unit,
    onNavigateToSeriesList: (String) -> Unit,
    onNavigateToMyList: () -> Unit,
) {
    // The application context, not the activity, goes into the view models, so they do not keep
    // the activity alive. remember(context) below rebuilds the factory only if this value changes.
    val context = LocalContext.current.applicationContext
    val strings = LocalStrings.current
    val colors = SmartGoThemeColors.colors
    val homeViewModel: HomeViewModel = viewModel()
    // These view models take a Context, so they need a factory.
    val factory = remember(context) {
        // One factory serves all three types: viewModel(factory) runs the initializer registered
        // for the requested class. The current ViewModelStoreOwner then keeps each instance.
        viewModelFactory {
            initializer { LiveTvViewModel(context) }
            initializer { MoviesViewModel(context) }
            initializer { SeriesViewModel(context) }
        }
    }
    val liveTvViewModel: LiveTvViewModel = viewModel(factory = factory)
    val moviesViewModel: MoviesViewModel = viewModel(factory = factory)
    val seriesViewModel: SeriesViewModel = viewModel(factory = factory)
    ViewModelCleanup(liveTvViewModel, moviesViewModel, seriesViewModel)

    // Keyed on Unit, so it runs each time the screen enters composition, including on return from
    // another destination.
    LaunchedEffect(Unit) {
        // Back here after a failed load (the no-network screen's retry pops back), all rows load
        // again.
        if (homeViewModel.homeState is HomeState.Error) homeViewModel.retry() else homeViewModel.initializeIfNeeded()
        // Featured and recent movies live in MoviesViewModel rather than in homeState, so they are
        // requested on every run of this effect.
        moviesViewModel.loadFeaturedMovies()
        moviesViewModel.loadRecentMovies()
        // A load that fails for want of a connection opens the no-network screen.
        snapshotFlow { homeViewModel.homeState }.first { it is HomeState.Error && it.offline }
        // Reached at most once per effect run, and only for an offline error. An error with
        // offline false just shows the error column below. If the screen leaves composition first,
        // the wait is cancelled along with the effect.
        navController.navigate(Screen.ErrorNoNetwork.route)
    }

    Column(modifier = Modifier.fillMaxSize().background(colors.backgroundPrimary)) {
        AppHeader(
            onSearchClick = onNavigateToSearch,
            onFavoritesClick = onNavigateToMyList,
            onNotificationsClick = onNavigateToNotifications,
            onProfileClick = onNavigateToSettings,
        )
        // Reading homeState here recomposes the body whenever the view model replaces it.
        when (val state = homeViewModel.homeState) {
            is HomeState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = colors.brandPrimary)
            }
            is HomeState.Error -> Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                AdaptiveText(text = state.message, style = AppTypography.body, color = colors.textSecondary)
                Spacer(Modifier.height(Spacing.medium))
                // The two movie lists sit outside homeState, so retry requests them again
                // alongside homeViewModel.retry.
                PrimaryButton(text = strings.retry, onClick = { homeViewModel.retry(); moviesViewModel.loadFeaturedMovies(); moviesViewModel.loadRecentMovies() })
            }
            is HomeState.Success -> {
                val data = state.data
                val spacing = Spacing.large
                // Each home section becomes a category tile. The tile count is the section
                // config's "limit" read as any Number: 12.0 gives 12, while a missing config, a
                // missing key or a non-number such as the string "12" gives 0.
                val categories = homeViewModel.homeSections.map {
                    HomeCategoryItem(it.id.toString(), it.name, it.image, (it.config?.get("limit") as? Number)?.toInt() ?: 0, it.sectionType)
                }
                // Turns one dashboard list into poster items, dropping entries whose contentType
                // is "series" and treating a null list as empty. The recommended list below
                // applies the opposite filter over all three lists. Its distinctBy keeps only the
                // first occurrence of an id, so a series in both trending and top picks appears
                // once, at its trending position.
                val movieRow = { items: List<ContentItem>? -> items.orEmpty().filter { it.contentType != "series" }.map { it.toHomeItem() } }
                // Series come mixed into the dashboard rows, whose taps open movie details, so
                // they are gathered into the series row instead.
                val recommended = listOf(data.trending, data.newReleases, data.topPicks).flatMap { it.orEmpty() }
                    .filter { it.contentType == "series" }.distinctBy { it.id }.map { it.toHomeItem() }
                // Each row is a separate lazy item in a fixed order: categories, hero banners,
                // continue watching, live channels, trending, new releases, top picks, recommended
                // series. Each item builds its row object and invokes it with the item's
                // LazyItemScope.
                AdaptiveLazyColumn(contentPadding = PaddingValues(vertical = Spacing.medium)) {
                    item {
                        CategoryCarouselItem(categories, onNavigateToLiveTv, onNavigateToMovies, onNavigateToSeries, onNavigateToKids, onNavigateToDownloads)
                            .invoke(this)
                    }
                    item {
                        // Both movie lists stay empty until their loads succeed, through movies()
                        // below.
                        HeroBannersItem(spacing, moviesViewModel.featuredMoviesState.movies(), moviesViewModel.recentMoviesState.movies(), onNavigateToMovieDetails, onNavigateToMovies)
                            .invoke(this)
                    }
                    item { ContinueWatchingItem(spacing, data.continueWatchingItems(), onNavigateToMovieDetails, onNavigateToMovies).invoke(this) }
                    item { LiveChannelsItemContent(spacing, data.liveChannelItems(), onNavigateToLiveTvPlayer, onNavigateToLiveTv).invoke(this) }
                    item { TrendingRowItem(spacing, strings, movieRow(data.trending), onNavigateToMovieDetails).invoke(this) }
                    item { NewReleasesItemContent(spacing, strings, movieRow(data.newReleases), onNavigateToMovieDetails).invoke(this) }
                    item { TopPicksRowItem(spacing, strings, movieRow(data.topPicks), onNavigateToMovieDetails).invoke(this) }
                    // The recommended items are series, so their taps go to series details rather
                    // than movie details.
                    item { RecommendedRowItem(spacing, recommended, onNavigateToSeriesDetails).invoke(this) }
                }
            }
        }
    }
}

/**
 * Loading, error and any other non-Success state give an empty list rather than null.
 */
private fun DiscoveryMoviesState.movies() = (this as? DiscoveryMoviesState.Success)?.movies.orEmpty()

/**
 * A missing cover, year or quality becomes an empty string and a missing rating becomes 0f.
 * ContentRowSection treats blank text and a zero rating as absent and leaves them out of the
 * subtitle.
 */
private fun ContentItem.toHomeItem() =
    HomeContentItem(id.toString(), title, coverUrl.orEmpty(), year.orEmpty(), rating ?: 0f, quality.orEmpty())

/**
 * Time left is the remaining seconds floored to whole minutes. A duration of 3600 with progress
 * 900 gives "45 min", 150 seconds left gives "2 min", and progress past the duration is clamped to
 * "0 min". A duration of 0 or less gives no text and a progress of 0f, which also avoids dividing
 * by zero. The episode text is always empty, so the card subtitle shows only the time left.
 */
private fun HomeResponse.continueWatchingItems() = continueWatching.orEmpty().map {
    HomeContinueWatchingItem(
        id = it.id.toString(),
        title = it.title,
        imageUrl = it.coverUrl.orEmpty(),
        episode = "",
        timeLeft = if (it.durationSeconds > 0) "${(it.durationSeconds - it.progressSeconds).coerceAtLeast(0) / 60} min" else "",
        progress = if (it.durationSeconds > 0) it.progressSeconds.toFloat() / it.durationSeconds else 0f,
    )
}

/**
 * A missing current program becomes an empty string, which LiveChannelCard turns back into null
 * for the card.
 */
private fun HomeResponse.liveChannelItems() = liveChannels.orEmpty().map {
    HomeLiveChannelItem(it.id.toString(), it.name, it.logoUrl.orEmpty(), it.currentProgram.orEmpty())
}
