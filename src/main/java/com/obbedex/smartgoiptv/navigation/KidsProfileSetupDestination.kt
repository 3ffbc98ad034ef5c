/*
 * Supplies the kids profile setup screen as navigation content. Leaving it pops the current entry,
 * returning to whatever destination sits below it on the back stack.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.kids.KidsProfileSetupScreen

internal class KidsProfileSetupDestination(private val navController: NavHostController) {
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        KidsProfileSetupScreen(
                onNavigateBack = { navController.popBackStack() }
        )
    }
}
