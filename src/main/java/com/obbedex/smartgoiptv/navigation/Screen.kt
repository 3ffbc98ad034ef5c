/*
 * Declares the app's navigation destinations as one sealed hierarchy of singleton objects, each
 * holding a route string. Routes with segments in braces are templates, and their createRoute
 * helpers build matching concrete paths by inserting ids in the same positions.
 */
package com.obbedex.smartgoiptv.navigation

/**
 * Because the class is sealed, a when over Screen can be exhaustive; route is the only data each
 * destination carries.
 */
sealed class Screen(val route: String) {
    // Auth & entry flow
    data object Splash : Screen("splash")
    data object Login : Screen("login")
    data object Home : Screen("home")

    // Error screens
    data object ErrorNoNetwork : Screen("error/no_network")
    data object ErrorSubscriptionExpired : Screen("error/subscription_expired")

    // Live TV
    data object LiveTvCategories : Screen("live_tv/categories")
    data object LiveTvChannelList : Screen("live_tv/channels/{categoryId}") {
        /**
         * The id is inserted as is, without encoding, so createRoute("12") yields
         * "live_tv/channels/12" and fills the single placeholder segment.
         */
        fun createRoute(categoryId: String) = "live_tv/channels/$categoryId"
    }
    data object LiveTvPlayer : Screen("live_tv/player/{channelId}") {
        fun createRoute(channelId: String) = "live_tv/player/$channelId"
    }
    data object Epg : Screen("live_tv/epg")

    // Movies
    data object MoviesCategories : Screen("movies/categories")
    data object MoviesList : Screen("movies/list/{categoryId}") {
        fun createRoute(categoryId: String) = "movies/list/$categoryId"
    }
    data object MovieDetails : Screen("movies/details/{movieId}") {
        fun createRoute(movieId: String) = "movies/details/$movieId"
    }
    data object MoviePlayer : Screen("movies/player/{movieId}") {
        fun createRoute(movieId: String) = "movies/player/$movieId"
    }

    // Series
    data object SeriesCategories : Screen("series/categories")
    data object SeriesList : Screen("series/list/{categoryId}") {
        fun createRoute(categoryId: String) = "series/list/$categoryId"
    }
    data object SeriesDetails : Screen("series/details/{seriesId}") {
        fun createRoute(seriesId: String) = "series/details/$seriesId"
    }
    /**
     * Three placeholders in fixed order, all typed as String.
     */
    data object SeriesPlayer : Screen("series/player/{seriesId}/{seasonNumber}/{episodeNumber}") {
        /**
         * Argument order must follow the template; createRoute("7", "2", "5") gives
         * "series/player/7/2/5", with season 2 and episode 5.
         */
        fun createRoute(
            seriesId: String,
            seasonNumber: String,
            episodeNumber: String,
        ) = "series/player/$seriesId/$seasonNumber/$episodeNumber"
    }

    // Downloads
    data object MyDownloads : Screen("downloads/my_downloads")
    /**
     * Shares the "downloads/" prefix with MyDownloads and DownloadQueue; each route string must
     * stay distinct.
     */
    data object DownloadsManager : Screen("downloads/manager")

    // Search & discovery
    data object Search : Screen("search")
    data object MyList : Screen("my_list")
    data object Notifications : Screen("notifications")

    // Replay
    data object Replay : Screen("replay")

    // Kids mode
    data object KidsHome : Screen("kids/home")
    data object KidsCategories : Screen("kids/categories")
    data object KidsContentBrowser : Screen("kids/browse/{categoryId}") {
        fun createRoute(categoryId: String) = "kids/browse/$categoryId"
    }
    data object KidsPlayer : Screen("kids/player/{contentId}") {
        /**
         * Builds "kids/player/{contentId}" paths the same way as the other players, for example
         * "kids/player/abc".
         */
        fun createRoute(contentId: String) = "kids/player/$contentId"
    }

    // Kids management
    data object KidsProfileSetup : Screen("kids/profile_setup")

    // Settings
    data object Settings : Screen("settings")

    // Downloads queue
    data object DownloadQueue : Screen("downloads/queue")
}
