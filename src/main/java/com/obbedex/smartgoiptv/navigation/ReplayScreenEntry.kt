package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.utility.ReplayScreen

@Composable
internal fun AnimatedContentScope.ReplayScreenEntry(navController: NavHostController, backStackEntry: NavBackStackEntry) {
    // Replays open the same live player route, which receives only the channel id.
    ReplayScreen(
        onBack = { navController.popBackStack() },
        onPlayReplay = { channelId ->
            navController.navigate(Screen.LiveTvPlayer.createRoute(channelId))
        }
    )
}
