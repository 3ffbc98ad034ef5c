package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.ui.screens.error.ErrorSubscriptionExpiredScreen
import com.obbedex.smartgoiptv.ui.viewmodels.AuthViewModel

@Composable
internal fun AnimatedContentScope.ErrorSubscriptionExpiredEntry(navController: NavHostController, backStackEntry: NavBackStackEntry) {
    val authViewModel: AuthViewModel = viewModel()
    // Signs out, so the session is gone, and opens login in place of this entry (nothing sits
    // below it: sign-in and splash pop themselves on the way here).
    ErrorSubscriptionExpiredScreen(
        onLoginAgain = {
            authViewModel.logout {
                navController.navigate(Screen.Login.route) { popUpTo(Screen.ErrorSubscriptionExpired.route) { inclusive = true } }
            }
        }
    )
}

/**
 * Where a signed-in start goes: home, or the expired screen once the saved subscription end date
 * has passed.
 */
internal fun homeOrExpiredRoute(): String =
    if (NetworkModule.tokenManagerInstance.isSubscriptionExpired()) Screen.ErrorSubscriptionExpired.route else Screen.Home.route
