/*
 * Reads the series id, season and episode from the back stack entry and opens the series player on
 * them, handing it the controller itself plus a back callback that pops the stack.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.series.SeriesPlayerScreen

class SeriesPlayerDestination(private val navController: NavHostController) {
    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val seriesId = backStackEntry.arguments?.getString("seriesId") ?: ""
        // A missing season or episode falls back to "1", so an entry carrying only seriesId starts
        // at season 1, episode 1.
        val seasonNumber = backStackEntry.arguments?.getString("seasonNumber") ?: "1"
        val episodeNumber = backStackEntry.arguments?.getString("episodeNumber") ?: "1"
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        SeriesPlayerScreen(navController, seriesId, seasonNumber, episodeNumber, onBack)
    }
}
