/*
 * Supplies the my downloads screen as navigation content, popping the back stack on back and
 * pushing whatever player route the screen passes to onPlay.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.downloads.MyDownloadsScreen

internal class MyDownloadsDestination(private val navController: NavHostController) {
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        MyDownloadsScreen(
                onBackClick = { navController.popBackStack() },
                onPlay = { playerRoute -> navController.navigate(playerRoute) }
        )
    }
}
