/*
 * Composes the kids content browser for a single category: the category id is read from the back
 * stack entry's arguments and passed to the screen together with a back callback and a callback
 * that pushes the kids player route for a chosen item, all on one NavHostController.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.kids.KidsContentBrowserScreen

// Extracted Compose body lambda for KidsContentBrowserScreen.
internal class KidsContentBrowserDestination(
    private val navController: NavHostController,
) {
    @Composable
    public operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ): Unit {
        // Falls back to "" when the entry has no arguments bundle or no "categoryId" key, so the
        // screen always receives a non-null String.
        val categoryId: String = backStackEntry.arguments?.getString("categoryId") ?: ""
        KidsContentBrowserScreen(
                categoryId = categoryId,
                onNavigateBack = remember(
                    navController,
                ) {
                    {
                        // Pops back to the previous entry, usually the screen that opened this
                        // browser.
                        navController.popBackStack()
                    }
                },
                onNavigateToPlayer = remember(
                    navController,
                ) {
                    { contentId: String ->
                        navController.navigate(
                            route = Screen.KidsPlayer.createRoute(
                                contentId = contentId,
                            ),
                        )
                    }
                },
            )

  }
}
