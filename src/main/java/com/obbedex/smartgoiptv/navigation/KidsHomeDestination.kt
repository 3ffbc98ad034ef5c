/*
 * Connects the kids home screen to navigation: invoke builds six callbacks and passes them
 * positionally to KidsHomeScreen. Back pops the stack, and the others push routes for categories,
 * a chosen category's content browser, a chosen item's player, profile setup or the shared
 * Settings screen.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.kids.KidsHomeScreen

class KidsHomeDestination(private val navController: NavHostController) {
    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Each lambda is remembered per navController, so recomposition hands KidsHomeScreen the
        // same instances; the trailing Unit discards popBackStack's Boolean so the lambda returns
        // Unit.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        val onOpenCategories = remember(navController) { { navController.navigate(Screen.KidsCategories.route) } }
        val onCategorySelected = remember(navController) { { categoryId: String -> navController.navigate(Screen.KidsContentBrowser.createRoute(categoryId)) } }
        val onContentSelected = remember(navController) { { contentId: String -> navController.navigate(Screen.KidsPlayer.createRoute(contentId)) } }
        val onEditProfile = remember(navController) { { navController.navigate(Screen.KidsProfileSetup.route) } }
        val onParentSettings = remember(navController) { { navController.navigate(Screen.Settings.route) } }
        KidsHomeScreen(onBack, onOpenCategories, onCategorySelected, onContentSelected, onEditProfile, onParentSettings)
    }
}
