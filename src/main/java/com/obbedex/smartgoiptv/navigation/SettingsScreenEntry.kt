/*
 * Places the settings screen in the navigation graph. Back pops this entry, while logout clears
 * the back stack and then opens the login screen.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.settings.SettingsScreen

@Composable
internal fun AnimatedContentScope.SettingsScreenEntry(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // The loop stops once popBackStack returns false because nothing is left to pop. Login then
    // becomes the only destination.
    SettingsScreen(
        onBack = { navController.popBackStack() },
        onLogout = {
            // Empty the whole back stack before showing the login screen
            while (navController.popBackStack()) {
            }
            navController.navigate(Screen.Login.route)
        }
    )
}
