/*
 * Places the notifications screen in the navigation graph, where its only exit is a back action
 * that pops this entry.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.notifications.NotificationsScreen

@Composable
internal fun AnimatedContentScope.NotificationsScreenEntry(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // Popping returns to whichever screen opened notifications.
    NotificationsScreen(
        onBack = { navController.popBackStack() }
    )
}
