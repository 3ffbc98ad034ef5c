/*
 * Supplies the downloads manager screen as navigation content and maps each of its callbacks onto
 * the shared NavHostController. Back pops the current entry, the two list actions push fixed
 * routes, and play pushes a route chosen by the screen.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.downloads.DownloadsManagerScreen

internal class DownloadsManagerDestination(private val navController: NavHostController) {
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        DownloadsManagerScreen(
                onBackClick = { navController.popBackStack() },
                onNavigateToMyDownloads = { navController.navigate(Screen.MyDownloads.route) },
                onNavigateToDownloadQueue = { navController.navigate(Screen.DownloadQueue.route) },
                onPlay = { playerRoute -> navController.navigate(playerRoute) }
        )
    }
}
