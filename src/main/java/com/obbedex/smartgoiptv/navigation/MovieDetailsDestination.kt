/*
 * Shows the details screen for one movie, reading its id from the back stack entry's arguments,
 * and wires back navigation and playback to the shared controller.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.obbedex.smartgoiptv.ui.screens.movies.MovieDetailsScreen

class MovieDetailsDestination(
    private val navController: NavHostController
) : (@Composable (
    AnimatedContentScope,
    NavBackStackEntry
) -> Unit) {

    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing argument or an absent bundle yields an empty id rather than null, so the
        // screen always receives a string.
        val movieId = backStackEntry.arguments?.getString("movieId") ?: ""
        MovieDetailsScreen(
            navController = navController,
            movieId = movieId,
            onNavigateUp = { navController.popBackStack() },
            onPlayMovie = {
                navController.navigate(Screen.MoviePlayer.createRoute(movieId))
            }
        )
    }
}
