/*
 * Renders the live TV categories screen and turns each of its callbacks into a navigation action
 * on the injected NavHostController. A category click first calls prefetchLiveChannels and then
 * reads the saved live player setting. It either hands the category to VLC or opens the in-app
 * channel list for it.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.ui.screens.livetv.LiveTvCategoriesScreen

/**
 * Destination Live TV.
 */
class LiveTvCategoriesDestination(
    private val navController: NavHostController
) : NavigationDestination {

    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // The context is read here during composition because LocalContext.current is only
        // available inside a composable; the click lambdas run later, outside composition, and use
        // this captured value.
        val context = LocalContext.current
        
        // The player setting is read inside the category callback on each click, not once at
        // composition, so a change to playerLive applies on the next click without recomposing.
        LiveTvCategoriesScreen(
            onBack = { navController.popBackStack() },
            onCategoryClick = { categoryId ->
                prefetchLiveChannels(categoryId)

                // Si el player live es VLC, la categoría se abre en VLC.
                val playerLive = AppSettingsManager.getInstance(context).playerLive
                if (playerLive == "vlc") {
                    launchVlcLiveCategory(context, categoryId)
                } else {
                    // Any playerLive value other than exactly "vlc" (case matters) lands here,
                    // opening the channel list route for the clicked category.
                    navController.navigate(Screen.LiveTvChannelList.createRoute(categoryId))
                }
            },
            onSearchClick = {
                navController.navigate(Screen.Search.route)
            },
            onNotificationsClick = {
                navController.navigate(Screen.Notifications.route)
            },
            onSettingsClick = {
                navController.navigate(Screen.Settings.route)
            },
            onChannelClick = { channelId ->
                navController.navigate(Screen.LiveTvPlayer.createRoute(channelId))
            },
            onEpgClick = {
                navController.navigate(Screen.Epg.route)
            },
            onMyListClick = {
                navController.navigate(Screen.MyList.route)
            },
            onReplayClick = {
                navController.navigate(Screen.Replay.route)
            }
        )
    }
}
