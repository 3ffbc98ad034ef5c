/*
 * Wraps a NavHostController in a callable object that composes the home screen and hands it one
 * navigation callback per place the home screen can lead to. Every callback forwards to navigate
 * on that same controller, either with a fixed route string taken from Screen or with a route that
 * a Screen createRoute helper builds from the String id the screen passes in. The controller is
 * the only state and is held for the object's whole lifetime, and since no NavOptions are given,
 * each navigate call pushes a new entry on top of home.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.home.HomeScreen

// Extracted Compose body lambda for HomeScreen.
internal class HomeDestination(
    private val navController: NavHostController,
) {
    /**
     * The two parameters match what a navigation host supplies to a destination's content; home
     * needs no route arguments, so the call below passes only the controller and the callbacks.
     */
    @Composable
    public operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ): Unit {
        // Each callback is remembered against the controller, so all are rebuilt together, and
        // only when the controller instance changes.
        // Remembering each callback keeps its identity stable across recompositions, so HomeScreen
        // does not get fresh lambda instances on every pass. HomeScreen also receives the
        // controller itself as its first argument.
        HomeScreen(
                navController,
                onNavigateToSearch = remember(
                    navController,
                ) {
                    {
                        // Pushes search by its constant route; with no launchSingleTop option,
                        // tapping twice before the transition ends stacks two search entries.
                        navController.navigate(
                            route = Screen.Search.route,
                        )
                    }
                },
                onNavigateToSettings = remember(
                    navController,
                ) {
                    {
                        // Settings works like search: a plain route constant and the same
                        // push-on-every-call behaviour.
                        navController.navigate(
                            route = Screen.Settings.route,
                        )
                    }
                },
                onNavigateToNotifications = remember(
                    navController,
                ) {
                    {
                        navController.navigate(
                            route = Screen.Notifications.route,
                        )
                    }
                },
                onNavigateToLiveTv = remember(
                    navController,
                ) {
                    {
                        // Live TV, movies and series first open their category screens; the list
                        // screens are reached only through the id-taking callbacks further down,
                        // which is where a chosen category id enters the route.
                        navController.navigate(
                            route = Screen.LiveTvCategories.route,
                        )
                    }
                },
                onNavigateToMovies = remember(
                    navController,
                ) {
                    {
                        navController.navigate(
                            route = Screen.MoviesCategories.route,
                        )
                    }
                },
                onNavigateToSeries = remember(
                    navController,
                ) {
                    {
                        navController.navigate(
                            route = Screen.SeriesCategories.route,
                        )
                    }
                },
                onNavigateToKids = remember(
                    navController,
                ) {
                    {
                        // Kids opens the kids home route rather than a kids category or content
                        // screen directly.
                        navController.navigate(
                            route = Screen.KidsHome.route,
                        )
                    }
                },
                onNavigateToDownloads = remember(
                    navController,
                ) {
                    {
                        // Downloads is the last fixed-route callback before the ones taking a
                        // String id, which hand it to createRoute, sometimes under another name;
                        // for example the player callback's contentId becomes movieId, and the
                        // movie-list callback's genreId becomes categoryId.
                        navController.navigate(
                            route = Screen.DownloadsManager.route,
                        )
                    }
                },
                onNavigateToMovieDetails = remember(
                    navController,
                ) {
                    { movieId: String ->
                        navController.navigate(
                            route = Screen.MovieDetails.createRoute(
                                movieId = movieId,
                            ),
                        )
                    }
                },
                onNavigateToSeriesDetails = remember(
                    navController,
                ) {
                    { seriesId: String ->
                        navController.navigate(
                            route = Screen.SeriesDetails.createRoute(
                                seriesId = seriesId,
                            ),
                        )
                    }
                },
                onNavigateToMoviePlayer = remember(
                    navController,
                ) {
                    { contentId: String ->
                        navController.navigate(
                            route = Screen.MoviePlayer.createRoute(
                                movieId = contentId,
                            ),
                        )
                    }
                },
                onNavigateToLiveTvPlayer = remember(
                    navController,
                ) {
                    { channelId: String ->
                        navController.navigate(
                            route = Screen.LiveTvPlayer.createRoute(
                                channelId = channelId,
                            ),
                        )
                    }
                },
                onNavigateToLiveTvChannels = remember(
                    navController,
                ) {
                    { categoryId: String ->
                        navController.navigate(
                            route = Screen.LiveTvChannelList.createRoute(
                                categoryId = categoryId,
                            ),
                        )
                    }
                },
                onNavigateToMovieList = remember(
                    navController,
                ) {
                    { genreId: String ->
                        navController.navigate(
                            route = Screen.MoviesList.createRoute(
                                categoryId = genreId,
                            ),
                        )
                    }
                },
                onNavigateToSeriesList = remember(
                    navController,
                ) {
                    { categoryId: String ->
                        navController.navigate(
                            route = Screen.SeriesList.createRoute(
                                categoryId = categoryId,
                            ),
                        )
                    }
                },
                onNavigateToMyList = remember(
                    navController,
                ) {
                    {
                        // My List again uses a constant route, so it is the same for every caller
                        // regardless of what was selected on home.
                        navController.navigate(
                            route = Screen.MyList.route,
                        )
                    }
                },
            )

  }
}
