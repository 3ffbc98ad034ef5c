package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.home.HomeScreen

// Extracted Compose body lambda for HomeScreen.
internal class HomeDestination(
    private val `$navController`: NavHostController,
) {
    /**
     * Destination body for the home route. The animation scope and backStackEntry are received but
     * never read, since HomeScreen takes no route arguments.
     */
    @Composable
    public operator fun invoke(
        AnimatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ): Unit {
        // All sixteen locals hold the same controller. Each one keys one remember below, so every
        // callback is rebuilt together, and only when the controller instance changes.
        val tmp0_navController = `$navController`
        val tmp1_navController = `$navController`
        val tmp2_navController = `$navController`
        val tmp3_navController = `$navController`
        val tmp4_navController = `$navController`
        val tmp5_navController = `$navController`
        val tmp6_navController = `$navController`
        val tmp7_navController = `$navController`
        val tmp8_navController = `$navController`
        val tmp9_navController = `$navController`
        val tmp10_navController = `$navController`
        val tmp11_navController = `$navController`
        val tmp12_navController = `$navController`
        val tmp13_navController = `$navController`
        val tmp14_navController = `$navController`
        val tmp15_navController = `$navController`
        // Remembering each callback keeps its identity stable across recompositions, so HomeScreen
        // does not get fresh lambda instances on every pass. HomeScreen also receives the
        // controller itself as its first argument.
        HomeScreen(
                `$navController`,
                onNavigateToSearch = remember(
                    tmp0_navController,
                ) {
                    {
                        // Plain navigate pushes a new entry on each call. No single-top option is
                        // set, so repeated taps stack duplicate Search destinations.
                        tmp0_navController.navigate(
                            route = Screen.Search.route,
                        )
                    }
                },
                onNavigateToSettings = remember(
                    tmp1_navController,
                ) {
                    {
                        tmp1_navController.navigate(
                            route = Screen.Settings.route,
                        )
                    }
                },
                onNavigateToNotifications = remember(
                    tmp2_navController,
                ) {
                    {
                        tmp2_navController.navigate(
                            route = Screen.Notifications.route,
                        )
                    }
                },
                onNavigateToLiveTv = remember(
                    tmp3_navController,
                ) {
                    {
                        // Live TV, movies and series each open a categories screen first, not a
                        // list or a player directly.
                        tmp3_navController.navigate(
                            route = Screen.LiveTvCategories.route,
                        )
                    }
                },
                onNavigateToMovies = remember(
                    tmp4_navController,
                ) {
                    {
                        tmp4_navController.navigate(
                            route = Screen.MoviesCategories.route,
                        )
                    }
                },
                onNavigateToSeries = remember(
                    tmp5_navController,
                ) {
                    {
                        tmp5_navController.navigate(
                            route = Screen.SeriesCategories.route,
                        )
                    }
                },
                onNavigateToKids = remember(
                    tmp6_navController,
                ) {
                    {
                        tmp6_navController.navigate(
                            route = Screen.KidsHome.route,
                        )
                    }
                },
                onNavigateToDownloads = remember(
                    tmp7_navController,
                ) {
                    {
                        // The callbacks after this one take an id and build their route through
                        // the destination's createRoute. The id is not checked here, so an empty
                        // id reaches createRoute as it is.
                        tmp7_navController.navigate(
                            route = Screen.DownloadsManager.route,
                        )
                    }
                },
                onNavigateToMovieDetails = remember(
                    tmp8_navController,
                ) {
                    { movieId: String ->
                        tmp8_navController.navigate(
                            route = Screen.MovieDetails.createRoute(
                                movieId = movieId,
                            ),
                        )
                    }
                },
                onNavigateToSeriesDetails = remember(
                    tmp9_navController,
                ) {
                    { seriesId: String ->
                        tmp9_navController.navigate(
                            route = Screen.SeriesDetails.createRoute(
                                seriesId = seriesId,
                            ),
                        )
                    }
                },
                onNavigateToMoviePlayer = remember(
                    tmp10_navController,
                ) {
                    { contentId: String ->
                        tmp10_navController.navigate(
                            route = Screen.MoviePlayer.createRoute(
                                movieId = contentId,
                            ),
                        )
                    }
                },
                onNavigateToLiveTvPlayer = remember(
                    tmp11_navController,
                ) {
                    { channelId: String ->
                        tmp11_navController.navigate(
                            route = Screen.LiveTvPlayer.createRoute(
                                channelId = channelId,
                            ),
                        )
                    }
                },
                onNavigateToLiveTvChannels = remember(
                    tmp12_navController,
                ) {
                    { categoryId: String ->
                        tmp12_navController.navigate(
                            route = Screen.LiveTvChannelList.createRoute(
                                categoryId = categoryId,
                            ),
                        )
                    }
                },
                onNavigateToMovieList = remember(
                    tmp13_navController,
                ) {
                    { genreId: String ->
                        tmp13_navController.navigate(
                            route = Screen.MoviesList.createRoute(
                                categoryId = genreId,
                            ),
                        )
                    }
                },
                onNavigateToSeriesList = remember(
                    tmp14_navController,
                ) {
                    { categoryId: String ->
                        tmp14_navController.navigate(
                            route = Screen.SeriesList.createRoute(
                                categoryId = categoryId,
                            ),
                        )
                    }
                },
                onNavigateToMyList = remember(
                    tmp15_navController,
                ) {
                    {
                        // This fixed route follows the id-based callbacks. Like the others, it
                        // pushes a new entry rather than reusing one already on the stack.
                        tmp15_navController.navigate(
                            route = Screen.MyList.route,
                        )
                    }
                },
            )

  }
}
