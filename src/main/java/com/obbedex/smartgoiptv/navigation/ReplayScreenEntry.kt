package com.obbedex.smartgoiptv.navigation

import android.content.Intent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.ui.screens.player.VlcPlayerActivity
import com.obbedex.smartgoiptv.ui.screens.utility.ReplayScreen

@Composable
internal fun AnimatedContentScope.ReplayScreenEntry(navController: NavHostController, backStackEntry: NavBackStackEntry) {
    val context = LocalContext.current
    // A replay hands on its catch-up stream URL, which the player activity plays as not live
    // (the live player route takes only a channel id).
    ReplayScreen(
        onBack = { navController.popBackStack() },
        onPlayReplay = { streamUrl ->
            context.startActivity(
                Intent(context, VlcPlayerActivity::class.java)
                    .putExtra("video_url", streamUrl)
                    .putExtra("is_live", false)
            )
        }
    )
}
