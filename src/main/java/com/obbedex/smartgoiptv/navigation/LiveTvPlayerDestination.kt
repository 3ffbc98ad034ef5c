/*
 * Composes the live TV player, reading the channel id from the back stack entry's arguments and
 * passing it, the controller and a pop-back callback to the screen.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.livetv.LiveTvPlayerScreen

internal class LiveTvPlayerDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing argument bundle or key falls back to an empty string, so the screen never
        // receives null.
        val channelId = backStackEntry.arguments?.getString("channelId") ?: ""
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        
        LiveTvPlayerScreen(
            navController = navController,
            channelId = channelId,
            onBackClick = onBack,
        )
    }
}
