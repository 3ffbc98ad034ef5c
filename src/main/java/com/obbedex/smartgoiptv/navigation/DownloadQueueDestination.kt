/*
 * Supplies the download queue screen as navigation content, with its back action popping the
 * current entry off the back stack.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.downloads.DownloadQueueScreen

internal class DownloadQueueDestination(private val navController: NavHostController) {
    /**
     * The back stack entry parameter goes unused, since this screen takes no route arguments.
     */
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        DownloadQueueScreen(
                onBackClick = { navController.popBackStack() }
        )
    }
}
