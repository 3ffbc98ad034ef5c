/*
 * Composes the movies list for one category: the category id comes from the back stack entry, and
 * the screen gets callbacks to go back, open a movie's details route or open search.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.movies.MoviesListScreen

internal class MoviesListDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Without a categoryId argument the screen receives an empty string instead of null.
        val categoryId = backStackEntry.arguments?.getString("categoryId") ?: ""
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // Remembered per navController, so recomposition does not hand the screen a new lambda.
        val onMovieClick: (String) -> Unit =
            remember(navController) {
                { movieId -> navController.navigate(Screen.MovieDetails.createRoute(movieId)) }
            }
        val onSearchClick: () -> Unit = remember(navController) { { navController.navigate(Screen.Search.route) } }
        
        MoviesListScreen(
            categoryId = categoryId,
            onBackClick = onBack,
            onMovieClick = onMovieClick,
            onSearchClick = onSearchClick,
        )
    }
}
