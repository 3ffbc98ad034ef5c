package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.error.ErrorSubscriptionExpiredScreen

@Composable
internal fun AnimatedContentScope.ErrorSubscriptionExpiredEntry(navController: NavHostController, backStackEntry: NavBackStackEntry) {
    // Pops just this entry, so the user lands on whatever destination sits below it.
    ErrorSubscriptionExpiredScreen(
        onLoginAgain = { navController.popBackStack() }
    )
}
