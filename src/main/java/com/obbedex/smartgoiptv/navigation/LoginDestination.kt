/*
 * Renders the login screen as a composable navigation destination and, once login succeeds, moves
 * to the route chosen by homeOrExpiredRoute.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.obbedex.smartgoiptv.ui.screens.auth.LoginScreen

class LoginDestination(
    private val navController: NavHostController
) : (@Composable (
    AnimatedContentScope,
    NavBackStackEntry
) -> Unit) {

    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        LoginScreen(
            onLoginSuccess = {
                navController.navigate(homeOrExpiredRoute()) {
                    // Removing Login itself from the back stack means pressing back afterwards
                    // cannot return to the login screen.
                    popUpTo(Screen.Login.route) { inclusive = true }
                }
            }
        )
    }
}
