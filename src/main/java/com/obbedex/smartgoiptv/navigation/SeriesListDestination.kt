/*
 * Shows the series in one category, taking the category id from the route arguments, and turns a
 * selection into a push of that series' details route or a back press into a pop.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.obbedex.smartgoiptv.ui.screens.series.SeriesListScreen

class SeriesListDestination(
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
        // An absent argument falls back to an empty category id instead of null.
        val categoryId = backStackEntry.arguments?.getString("categoryId") ?: ""
        SeriesListScreen(
            categoryId = categoryId,
            onNavigateUp = {
                navController.popBackStack()
            },
            onSeriesSelected = { seriesId ->
                navController.navigate(Screen.SeriesDetails.createRoute(seriesId))
            }
        )
    }
}
