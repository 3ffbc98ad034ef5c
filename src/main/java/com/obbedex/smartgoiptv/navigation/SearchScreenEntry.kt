/*
 * Places the search screen in the navigation graph and maps each kind of selected result to a
 * route: movie details, series details, or the live TV player for a channel.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.search.SearchScreen

@Composable
internal fun AnimatedContentScope.SearchScreenEntry(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // Result routes are pushed on top of search, so going back from them returns here.
    SearchScreen(
        onBack = { navController.popBackStack() },
        onMovieSelected = { movieId ->
            navController.navigate(Screen.MovieDetails.createRoute(movieId))
        },
        onSeriesSelected = { seriesId ->
            navController.navigate(Screen.SeriesDetails.createRoute(seriesId))
        },
        onChannelSelected = { channelId ->
            navController.navigate(Screen.LiveTvPlayer.createRoute(channelId))
        }
    )
}
