/*
 * Hosts the movie player as a navigation destination, passing it the movie id from the route
 * arguments and popping the back stack when the player asks to go up.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.obbedex.smartgoiptv.ui.screens.movies.MoviePlayerScreen

class MoviePlayerDestination(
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
        // With no "movieId" argument the player gets an empty string instead of null.
        val movieId = backStackEntry.arguments?.getString("movieId") ?: ""
        MoviePlayerScreen(
            navController = navController,
            movieId = movieId,
            onNavigateUp = { navController.popBackStack() }
        )
    }
}
