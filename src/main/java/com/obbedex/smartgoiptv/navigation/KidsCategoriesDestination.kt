/*
 * Composes the kids category picker with two callbacks bound to one NavHostController: going back
 * pops the current entry, and choosing a category pushes the kids content browser route built from
 * that category's id.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.kids.KidsCategoriesScreen

// Extracted Compose body lambda for KidsCategoriesScreen.
internal class KidsCategoriesDestination(
    private val navController: NavHostController,
) {
    @Composable
    public operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ): Unit {
        KidsCategoriesScreen(
                onNavigateBack = remember(
                    navController,
                ) {
                    {
                        // popBackStack removes this screen's entry and reveals whatever lies
                        // beneath it; when there is nothing to pop it returns false and leaves the
                        // stack as it is.
                        navController.popBackStack()
                    }
                },
                onNavigateToContentBrowser = remember(
                    navController,
                ) {
                    { categoryId: String ->
                        navController.navigate(
                            route = Screen.KidsContentBrowser.createRoute(
                                categoryId = categoryId,
                            ),
                        )
                    }
                },
            )

  }
}
