/*
 * Binds the EPG screen to the NavHostController: back pops the stack, and choosing a channel opens
 * the live TV player for that channel id.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.livetv.EpgScreen

internal class EpgDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Keyed on navController, each lambda survives recomposition and is rebuilt only when the
        // controller changes.
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        val onChannelClick: (String) -> Unit =
            remember(navController) { { channelId -> navController.navigate(Screen.LiveTvPlayer.createRoute(channelId)) } }
        
        EpgScreen(
            onNavigateToBack = onBack,
            onNavigateToChannelPlayer = onChannelClick,
        )
    }
}
