/*
 * Builds the app's Compose navigation graph and holds two helpers that open the VLC player for a
 * live TV category. The graph registers each Screen route with a content composable, and every
 * content receives the same navController. Routes with path arguments declare each one as a
 * string. launchVlcLiveCategory clears the shared VlcPlayerBridge state, calls
 * prefetchLiveChannels, then starts VlcPlayerActivity with the category in its extras. The
 * prefetch runs in the background, so the activity can start before the channels reach AppCache.
 */
package com.obbedex.smartgoiptv.navigation

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.obbedex.smartgoiptv.data.cache.AppCache
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.ui.screens.player.VlcPlayerActivity
import com.obbedex.smartgoiptv.ui.screens.player.VlcPlayerBridge
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * SmartGoIPTV Navigation Graph
 *
 * Central NavHost that defines all navigation routes.
 * Uses [Screen] sealed class for type-safe route definitions.
 *
 * @param navController The [NavHostController] that drives navigation.
 * @param startDestination The route to display first. Defaults to [Screen.Splash].
 */
@Composable
fun SmartGoNavGraph(
    navController: NavHostController = rememberNavController(),
    startDestination: String = Screen.Splash.route
) {
    // startDestination must be one of the routes registered in this block, because NavHost looks
    // the start destination up among them.
    NavHost(
        navController = navController,
        startDestination = startDestination,
    ) {
        // ─── Core Screens ────────────────────────────────────────────────

        composable(Screen.Splash.route) {
            // Only navController is passed on, not the back stack entry, so the route arguments
            // declared below are not handed to the content here.
            SplashContent(navController = navController)
        }

        composable(Screen.Login.route) {
            LoginContent(navController = navController)
        }

        composable(Screen.Home.route) {
            HomeContent(navController = navController)
        }

        composable(Screen.Search.route) {
            SearchContent(navController = navController)
        }

        composable(Screen.Settings.route) {
            SettingsContent(navController = navController)
        }

        composable(Screen.Notifications.route) {
            NotificationsContent(navController = navController)
        }

        // ─── Live TV ─────────────────────────────────────────────────────

        composable(Screen.LiveTvCategories.route) {
            LiveTvCategoriesContent(navController = navController)
        }

        // The argument name must match the placeholder in Screen.LiveTvChannelList.route for
        // navigation to fill it. StringType means a numeric category ID arrives as text.
        composable(
            route = Screen.LiveTvChannelList.route,
            arguments = listOf(navArgument("categoryId") { type = NavType.StringType })
        ) {
            LiveTvChannelListContent(navController = navController)
        }

        composable(
            route = Screen.LiveTvPlayer.route,
            arguments = listOf(navArgument("channelId") { type = NavType.StringType })
        ) {
            LiveTvPlayerContent(navController = navController)
        }

        composable(Screen.Epg.route) {
            EpgContent(navController = navController)
        }

        // ─── Movies ──────────────────────────────────────────────────────

        composable(Screen.MoviesCategories.route) {
            MoviesCategoriesContent(navController = navController)
        }

        composable(
            route = Screen.MoviesList.route,
            arguments = listOf(navArgument("categoryId") { type = NavType.StringType })
        ) {
            MoviesListContent(navController = navController)
        }

        // MovieDetails and MoviePlayer both take an argument named movieId, so the same ID can
        // move from the details screen to the player.
        composable(
            route = Screen.MovieDetails.route,
            arguments = listOf(navArgument("movieId") { type = NavType.StringType })
        ) {
            MovieDetailsContent(navController = navController)
        }

        composable(
            route = Screen.MoviePlayer.route,
            arguments = listOf(navArgument("movieId") { type = NavType.StringType })
        ) {
            MoviePlayerContent(navController = navController)
        }

        // ─── Series ──────────────────────────────────────────────────────

        composable(Screen.SeriesCategories.route) {
            SeriesCategoriesContent(navController = navController)
        }

        composable(
            route = Screen.SeriesList.route,
            arguments = listOf(navArgument("categoryId") { type = NavType.StringType })
        ) {
            SeriesListContent(navController = navController)
        }

        composable(
            route = Screen.SeriesDetails.route,
            arguments = listOf(navArgument("seriesId") { type = NavType.StringType })
        ) {
            SeriesDetailsContent(navController = navController)
        }

        // All three arguments are StringType, so the season and episode numbers are carried as
        // text like the series ID.
        composable(
            route = Screen.SeriesPlayer.route,
            arguments = listOf(
                navArgument("seriesId") { type = NavType.StringType },
                navArgument("seasonNumber") { type = NavType.StringType },
                navArgument("episodeNumber") { type = NavType.StringType }
            )
        ) {
            SeriesPlayerContent(navController = navController)
        }

        // ─── Kids ────────────────────────────────────────────────────────

        composable(Screen.KidsHome.route) {
            KidsHomeContent(navController = navController)
        }

        composable(Screen.KidsCategories.route) {
            KidsCategoriesContent(navController = navController)
        }

        composable(
            route = Screen.KidsContentBrowser.route,
            arguments = listOf(navArgument("categoryId") { type = NavType.StringType })
        ) {
            KidsContentBrowserContent(navController = navController)
        }

        composable(
            route = Screen.KidsPlayer.route,
            arguments = listOf(navArgument("contentId") { type = NavType.StringType })
        ) {
            KidsPlayerContent(navController = navController)
        }

        composable(Screen.KidsProfileSetup.route) {
            KidsProfileSetupContent(navController = navController)
        }

        // ─── Downloads ───────────────────────────────────────────────────

        composable(Screen.DownloadsManager.route) {
            DownloadsManagerContent(navController = navController)
        }

        composable(Screen.MyDownloads.route) {
            MyDownloadsContent(navController = navController)
        }

        composable(Screen.DownloadQueue.route) {
            DownloadQueueContent(navController = navController)
        }

        // ─── Misc ────────────────────────────────────────────────────────

        composable(Screen.MyList.route) {
            MyListContent(navController = navController)
        }

        composable(Screen.Replay.route) {
            ReplayContent(navController = navController)
        }

        // ─── Error / Status ──────────────────────────────────────────────

        composable(Screen.ErrorNoNetwork.route) {
            ErrorNoNetworkContent(navController = navController)
        }

        composable(Screen.ErrorSubscriptionExpired.route) {
            ErrorSubscriptionExpiredContent(navController = navController)
        }
    }
}

/** Launch VLC for live TV category (selectedCategoryId in extras). */
internal fun launchVlcLiveCategory(context: Context, categoryId: String) {
    // A non-numeric ID falls back to -1. For example "12" gives 12 and "abc" gives -1, and both
    // values go into the bridge and the extras.
    val catId = categoryId.toIntOrNull() ?: -1
    // Channels, categories and the selected index from an earlier session are cleared, so the
    // player starts at index 0 of the chosen category.
    VlcPlayerBridge.channels = emptyList()
    VlcPlayerBridge.categories = emptyList()
    VlcPlayerBridge.selectedChannelIndex = 0
    VlcPlayerBridge.selectedCategoryId = catId
    // The raw string is passed and parsed again inside. A category that became -1 here makes
    // prefetch return without fetching.
    prefetchLiveChannels(categoryId)
    // The same parsed ID is placed under two extra keys. The title extra is left blank.
    val i = Intent(context, VlcPlayerActivity::class.java)
        .putExtra("is_live", true)
        .putExtra("selected_category_id", catId)
        .putExtra("category_id", catId)
        .putExtra("title", "")
    context.startActivity(i)
}

/** Fetch channels in background and store them in AppCache unless already cached. */
internal fun prefetchLiveChannels(categoryId: String) {
    // Only positive IDs go on. "7" gives 7, while "0", "-3" or "abc" return at once.
    val catId = categoryId.toIntOrNull()?.takeIf { it > 0 } ?: return
    // A cached list for this category means no network call is made.
    if (AppCache.getLiveTvChannels(catId) != null) return
    @OptIn(DelicateCoroutinesApi::class)
    GlobalScope.launch(Dispatchers.IO) {
        // Any exception is swallowed and nothing is written to the cache, so a later call tries
        // again.
        try {
            // Only page 1 is fetched, with up to 500 channels. In a category of 620 channels, only
            // the first 500 are cached.
            val response = NetworkModule.liveTvApi.getChannels(categoryId = catId, page = 1, perPage = 500)
            // An unsuccessful response leaves the cache untouched, just like an exception.
            if (response.isSuccessful) {
                // A null body stores an empty list with null pagination. That still counts as a
                // cache hit for later calls.
                AppCache.setLiveTvChannels(catId, response.body()?.data ?: emptyList(), response.body()?.pagination)
            }
        } catch (_: Exception) {
        }
    }
}
