/*
 * Shows series details for the seriesId carried in the back stack entry's arguments, with two
 * callbacks: back pops the stack, and play pushes the series player route.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.series.SeriesDetailsScreen

class SeriesDetailsDestination(private val navController: NavHostController) {
    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // If the bundle or the key is absent, an empty id is passed on instead of failing here.
        val seriesId = backStackEntry.arguments?.getString("seriesId") ?: ""
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        // Season and episode stay strings all the way into createRoute.
        val onSeriesPlay = remember(navController) { { sid: String, seasonNum: String, episodeNum: String -> navController.navigate(Screen.SeriesPlayer.createRoute(sid, seasonNum, episodeNum)) } }
        SeriesDetailsScreen(seriesId, onBack, onSeriesPlay)
    }
}
