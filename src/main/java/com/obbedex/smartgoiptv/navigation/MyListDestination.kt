/*
 * Supplies the my list screen as navigation content and turns each selected item into a route.
 * Movie, series and live channel ids each go through their Screen entry's createRoute before
 * navigating.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.utility.MyListScreen

internal class MyListDestination(private val navController: NavHostController) {
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        MyListScreen(
                onBackClick = { navController.popBackStack() },
                onOpenMovieDetails = { movieId -> navController.navigate(Screen.MovieDetails.createRoute(movieId)) },
                onOpenSeriesDetails = { seriesId -> navController.navigate(Screen.SeriesDetails.createRoute(seriesId)) },
                onOpenLiveTvPlayer = { channelId -> navController.navigate(Screen.LiveTvPlayer.createRoute(channelId)) }
        )
    }
}
