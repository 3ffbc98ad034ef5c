/*
 * Shows the channel list for one live category, taking the category id from the back stack entry's
 * arguments and passing navigation callbacks to LiveTvChannelListScreen. Back pops the stack;
 * channel, EPG and search clicks push their routes.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.livetv.LiveTvChannelListScreen

/**
 * Destination Lista de Canales Live — argumento: categoryId
 */
class LiveTvChannelListDestination(
    private val navController: NavHostController
) : NavigationDestination {

    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A null arguments bundle or an absent "categoryId" key gives an empty string, so the
        // screen always receives a non-null String.
        val categoryId = backStackEntry.arguments?.getString("categoryId") ?: ""
        
        LiveTvChannelListScreen(
            categoryId = categoryId,
            onBack = { navController.popBackStack() },
            onChannelClick = { channelId ->
                navController.navigate(Screen.LiveTvPlayer.createRoute(channelId))
            },
            onEpgClick = {
                navController.navigate(Screen.Epg.route)
            },
            onSearchClick = {
                navController.navigate(Screen.Search.route)
            }
        )
    }
}
