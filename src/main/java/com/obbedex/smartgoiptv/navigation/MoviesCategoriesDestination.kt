/*
 * Wires the movie categories screen to navigation by turning each action the screen exposes into a
 * remembered lambda on the shared NavHostController. Back pops the stack, and picking a category
 * opens the movies list for that category id. Picking a movie opens its details route, while
 * search, notifications and settings open their fixed routes. The controller itself is also passed
 * to the screen.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.movies.MoviesCategoriesScreen

internal class MoviesCategoriesDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // The category and movie callbacks take an id and build a parameterised route through
        // createRoute, unlike the fixed-route callbacks that follow.
        val onCategoryClick: (String) -> Unit =
            remember(navController) { { categoryId -> navController.navigate(Screen.MoviesList.createRoute(categoryId)) } }
        val onSearchClick: () -> Unit = remember(navController) { { navController.navigate(Screen.Search.route) } }
        val onNotificationsClick: () -> Unit = remember(navController) { { navController.navigate(Screen.Notifications.route) } }
        val onSettingsClick: () -> Unit = remember(navController) { { navController.navigate(Screen.Settings.route) } }
        val onMovieClick: (String) -> Unit =
            remember(navController) {
                { movieId -> navController.navigate(Screen.MovieDetails.createRoute(movieId)) }
            }
        
        MoviesCategoriesScreen(
            navController = navController,
            onBackClick = onBack,
            onCategoryClick = onCategoryClick,
            onSearchClick = onSearchClick,
            onNotificationsClick = onNotificationsClick,
            onSettingsClick = onSettingsClick,
            onMovieClick = onMovieClick,
        )
    }
}
