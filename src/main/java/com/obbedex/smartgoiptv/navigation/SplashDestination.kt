/*
 * Composes the splash screen and gives it two exits, one to the route returned by
 * homeOrExpiredRoute() and one to login, and the screen decides which one to call.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.auth.SplashScreen

internal class SplashDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val onSplashToHome: () -> Unit =
            remember(navController) {
                {
                    // popUpTo with inclusive = true also removes the splash entry itself from the
                    // back stack, so pressing back after leaving cannot return to it.
                    navController.navigate(homeOrExpiredRoute()) { popUpTo(Screen.Splash.route) { inclusive = true } }
                }
            }
        val onSplashToLogin: () -> Unit =
            remember(navController) {
                {
                    navController.navigate(Screen.Login.route) { popUpTo(Screen.Splash.route) { inclusive = true } }
                }
            }
        
        SplashScreen(
            onNavigateToHome = onSplashToHome,
            onNavigateToLogin = onSplashToLogin,
        )
    }
}
