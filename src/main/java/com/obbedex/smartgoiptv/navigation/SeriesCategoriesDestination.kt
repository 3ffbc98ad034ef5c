/*
 * Maps each user action on the series categories screen to a call on the shared controller,
 * pushing a new route for lists, details, search, notifications, settings and playback, and
 * popping the back stack for up.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.obbedex.smartgoiptv.ui.screens.series.SeriesCategoriesScreen

class SeriesCategoriesDestination(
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
        SeriesCategoriesScreen(
            onNavigateUp = {
                navController.popBackStack()
            },
            onNavigateToSeriesList = { categoryId ->
                navController.navigate(Screen.SeriesList.createRoute(categoryId))
            },
            onSeriesSelected = { seriesId ->
                navController.navigate(Screen.SeriesDetails.createRoute(seriesId))
            },
            onSearch = {
                navController.navigate(Screen.Search.route)
            },
            onNotifications = {
                navController.navigate(Screen.Notifications.route)
            },
            onSettings = {
                navController.navigate(Screen.Settings.route)
            },
            onEpisodeSelected = { seriesId ->
                navController.navigate(Screen.SeriesPlayer.createRoute(seriesId, "1", "1"))
            }
        )
    }
}
