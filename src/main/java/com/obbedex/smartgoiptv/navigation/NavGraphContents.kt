/*
 * Connects each NavHost route to its screen body by reading the route's back stack entry from the
 * composition and passing it on with the route's AnimatedContentScope. Every function hands the
 * given NavHostController on, either to a destination class it constructs or to a ScreenEntry
 * function. Destinations are then called in one of two forms: a composable invoke operator taking
 * the scope and entry, or a content lambda with the scope as receiver. entry() must only run
 * inside a NavHost route body, where the local ViewModelStoreOwner is the NavBackStackEntry;
 * anywhere else the cast throws.
 */
package com.obbedex.smartgoiptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// The routes SmartGoNavGraph registers, each joined to the body that stands under another name.

/** NavHost provides the shown route's back stack entry as its ViewModelStoreOwner. */
@Composable
private fun entry() = LocalViewModelStoreOwner.current as NavBackStackEntry

/**
 * Splash, like every destination called as destination(...)(this, entry()), runs its composable
 * invoke operator with this scope and the current entry. A new instance is built each time this
 * function composes. SplashDestination keeps only the controller, and its callbacks survive
 * recomposition through remember inside invoke.
 */
@Composable internal fun AnimatedContentScope.SplashContent(navController: NavHostController) = SplashDestination(navController)(this, entry())
@Composable internal fun AnimatedContentScope.LoginContent(navController: NavHostController) = LoginDestination(navController)(this, entry())
@Composable internal fun AnimatedContentScope.HomeContent(navController: NavHostController) = HomeDestination(navController)(this, entry())
/**
 * Search, Settings and Notifications go through ScreenEntry functions that take the controller and
 * entry but not the animation scope.
 */
@Composable internal fun AnimatedContentScope.SearchContent(navController: NavHostController) = SearchScreenEntry(navController, entry())
@Composable internal fun AnimatedContentScope.SettingsContent(navController: NavHostController) = SettingsScreenEntry(navController, entry())
@Composable internal fun AnimatedContentScope.NotificationsContent(navController: NavHostController) = NotificationsScreenEntry(navController, entry())
@Composable internal fun AnimatedContentScope.LiveTvCategoriesContent(navController: NavHostController) = LiveTvCategoriesDestination(navController)(this, entry())
@Composable internal fun AnimatedContentScope.LiveTvChannelListContent(navController: NavHostController) = LiveTvChannelListDestination(navController)(this, entry())
@Composable internal fun AnimatedContentScope.LiveTvPlayerContent(navController: NavHostController) = LiveTvPlayerDestination(navController)(this, entry())
@Composable internal fun AnimatedContentScope.EpgContent(navController: NavHostController) = EpgDestination(navController)(this, entry())
@Composable internal fun AnimatedContentScope.MoviesCategoriesContent(navController: NavHostController) = MoviesCategoriesDestination(navController)(this, entry())
@Composable internal fun AnimatedContentScope.MoviesListContent(navController: NavHostController) = MoviesListDestination(navController)(this, entry())
@Composable internal fun AnimatedContentScope.MovieDetailsContent(navController: NavHostController) = MovieDetailsDestination(navController)(this, entry())
@Composable internal fun AnimatedContentScope.MoviePlayerContent(navController: NavHostController) = MoviePlayerDestination(navController)(this, entry())
@Composable internal fun AnimatedContentScope.SeriesCategoriesContent(navController: NavHostController) = SeriesCategoriesDestination(navController)(this, entry())
@Composable internal fun AnimatedContentScope.SeriesListContent(navController: NavHostController) = SeriesListDestination(navController)(this, entry())
/**
 * Calling .invoke(this, entry()) is the same call as the shorter (this, entry()) form above; both
 * reach the destination's invoke operator.
 */
@Composable internal fun AnimatedContentScope.SeriesDetailsContent(navController: NavHostController) = SeriesDetailsDestination(navController).invoke(this, entry())
@Composable internal fun AnimatedContentScope.SeriesPlayerContent(navController: NavHostController) = SeriesPlayerDestination(navController).invoke(this, entry())
@Composable internal fun AnimatedContentScope.KidsHomeContent(navController: NavHostController) = KidsHomeDestination(navController).invoke(this, entry())
@Composable internal fun AnimatedContentScope.KidsCategoriesContent(navController: NavHostController) = KidsCategoriesDestination(navController)(this, entry())
@Composable internal fun AnimatedContentScope.KidsContentBrowserContent(navController: NavHostController) = KidsContentBrowserDestination(navController)(this, entry())
/**
 * From Kids player through My List, destinations expose a content property instead: a composable
 * lambda with AnimatedContentScope as receiver, called here with the scope as its first argument.
 * MyDownloadsDestination and MyListDestination build their back and open callbacks inside that
 * lambda, so they navigate with the controller passed in here.
 */
@Composable internal fun AnimatedContentScope.KidsPlayerContent(navController: NavHostController) = KidsPlayerDestination(navController).content(this, entry())
@Composable internal fun AnimatedContentScope.KidsProfileSetupContent(navController: NavHostController) = KidsProfileSetupDestination(navController).content(this, entry())
@Composable internal fun AnimatedContentScope.DownloadsManagerContent(navController: NavHostController) = DownloadsManagerDestination(navController).content(this, entry())
@Composable internal fun AnimatedContentScope.MyDownloadsContent(navController: NavHostController) = MyDownloadsDestination(navController).content(this, entry())
@Composable internal fun AnimatedContentScope.DownloadQueueContent(navController: NavHostController) = DownloadQueueDestination(navController).content(this, entry())
@Composable internal fun AnimatedContentScope.MyListContent(navController: NavHostController) = MyListDestination(navController).content(this, entry())
/**
 * Replay and the two error routes use the same ScreenEntry form as Search, again without the
 * animation scope.
 */
@Composable internal fun AnimatedContentScope.ReplayContent(navController: NavHostController) = ReplayScreenEntry(navController, entry())
@Composable internal fun AnimatedContentScope.ErrorNoNetworkContent(navController: NavHostController) = ErrorNoNetworkEntry(navController, entry())
@Composable internal fun AnimatedContentScope.ErrorSubscriptionExpiredContent(navController: NavHostController) = ErrorSubscriptionExpiredEntry(navController, entry())
