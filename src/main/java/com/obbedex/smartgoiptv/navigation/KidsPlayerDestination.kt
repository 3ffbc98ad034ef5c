/*
 * Supplies the kids player screen as navigation content, reading the content id from the back
 * stack entry's arguments.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.kids.KidsPlayerScreen

internal class KidsPlayerDestination(private val navController: NavHostController) {
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        val contentId = backStackEntry.arguments?.getString("contentId") ?: ""
        KidsPlayerScreen(
                contentId = contentId,
                onNavigateBack = { navController.popBackStack() }
        )
    }
}
