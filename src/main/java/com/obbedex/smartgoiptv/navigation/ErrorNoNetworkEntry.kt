/*
 * Places the no-network error screen in the navigation graph and gives it one callback that drives
 * navigation.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.error.ErrorNoNetworkScreen

@Composable
internal fun AnimatedContentScope.ErrorNoNetworkEntry(navController: NavHostController, backStackEntry: NavBackStackEntry) {
    // Retry only pops this entry off the back stack, so the destination beneath it is shown again.
    ErrorNoNetworkScreen(
        onRetry = { navController.popBackStack() }
    )
}
