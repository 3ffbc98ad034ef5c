/*
 * Bundles each navigation destination's route string, visible title and Material filled icon into
 * one singleton, with routes read from Screen so each label and its navigation target stay paired.
 */
package com.obbedex.smartgoiptv.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.ui.graphics.vector.ImageVector
import com.obbedex.smartgoiptv.navigation.Screen

sealed class BottomNavItem(
    val route: String,
    val title: String,
    val icon: ImageVector
) {
    /**
     * Each entry is an object, so it is one shared instance and equality checks between entries
     * compare identity.
     */
    object Home : BottomNavItem(Screen.Home.route, "Home", Icons.Filled.Home)
    object LiveTV : BottomNavItem(Screen.LiveTvCategories.route, "Live TV", Icons.Filled.LiveTv)
    object Movies : BottomNavItem(Screen.MoviesCategories.route, "Movies", Icons.Filled.Movie)
    object Series : BottomNavItem(Screen.SeriesCategories.route, "Series", Icons.Filled.VideoLibrary)
    object Settings : BottomNavItem(Screen.Settings.route, "Settings", Icons.Filled.Settings)
}
