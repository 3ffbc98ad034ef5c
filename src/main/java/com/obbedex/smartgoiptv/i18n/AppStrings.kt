package com.obbedex.smartgoiptv.i18n

import androidx.compose.runtime.ProvidableCompositionLocal

/**
 * Every text the screens show, one field a key; FrenchStrings and EnglishStrings fill it by name.
 */
data class AppStrings(
    val loading: String,
    val error: String,
    val retry: String,
    val cancel: String,
    val ok: String,
    val back: String,
    val save: String,
    val delete: String,
    val search: String,
    val searchPlaceholder: String,
    val viewAll: String,
    val seeAll: String,
    val noResults: String,
    val networkError: String,
    val unexpectedError: String,

    // Access screen
    val accessTitle: String,
    val accessSubtitle: String,
    val accessDescription: String,
    val accessCodeButton: String,
    val accessRestoreButton: String,
    val accessEnterCode: String,
    val accessBackToLogin: String,
    val accessSecureConnection: String,
    val accessAndroidOptimized: String,
    val accessLiveChannels: String,
    val accessMoviesSeries: String,

    // Login
    val loginEnterCode: String,
    val loginLoading: String,

    // Login screen
    val loginUsername: String,
    val loginPassword: String,
    val loginButton: String,

    // Exit Dialog
    val exitTitle: String,
    val exitMessage: String,
    val exitCancel: String,
    val exitConfirm: String,

    // Home Screen
    val homeTitle: String,
    val homeLiveNow: String,
    val homeLiveNowSubtitle: String,
    val homeViewAllChannels: String,
    val homeContinueWatching: String,
    val homeTrending: String,
    val homeNewReleases: String,
    val homeTopRated: String,
    val homeMyList: String,
    val homeSpotlight: String,

    // Navigation
    val navChannels: String,
    val navEpg: String,
    val navReplay: String,
    val navFavorites: String,
    val navWatch: String,

    // Categories
    val categoriesTitle: String,
    val categoriesSubtitle: String,
    val categoriesRecentlyWatched: String,
    val categoriesPopularNow: String,
    val categoriesPopularLoading: String,
    val categoriesPopularEmpty: String,

    // Live TV screens
    val epgGuide: String,
    val channels: String,
    val favorites: String,
    val live: String,

    // Watch / Player
    val watchLiveBadge: String,
    val watchPlayButton: String,
    val watchAddToList: String,

    // Details
    val detailMoreLikeThis: String,
    val detailDirector: String,
    val detailCast: String,
    val detailGenre: String,
    val detailRating: String,
    val detailDuration: String,
    val detailReleaseDate: String,
    val detailPlot: String,
    val detailNoSimilar: String,

    // Movies
    val moviesTitle: String,
    val moviesAllMovies: String,
    val moviesLatest: String,
    val moviesTrending: String,
    val moviesTopRated: String,

    // Movies screens
    val moviesSortName: String,
    val moviesSortRating: String,
    val moviesSortYear: String,
    val movieResumeTitle: String,
    val movieResume: String,
    val movieStartOver: String,
    val errorNoActiveProvider: String,
    val errorGeneric: String,
    val errorNetworkDetail: String,
    val errorServerConnectionHint: String,

    // Series
    val seriesSeasons: String,
    val seriesEpisodes: String,
    val seriesSeason: String,
    val seriesEpisode: String,

    // Series
    val seriesTitle: String,
    val seriesAllSeries: String,
    val seriesLatest: String,
    val seriesTrending: String,
    val seriesTopRated: String,

    // Series screens
    val seriesCategories: String,
    val refreshingSeries: String,
    val seriesSortName: String,
    val seriesSortRating: String,
    val seriesSortYear: String,
    val seriesTrailer: String,

    // Player
    val playerSubtitles: String,
    val playerAudio: String,
    val playerQuality: String,
    val playerAuto: String,
    val playerOff: String,
    val playerRewind: String,
    val playerForward: String,
    val playerPlay: String,
    val playerPause: String,
    // Player engine per section (Settings, playback)
    val settingsPlayerLive: String,
    val settingsPlayerMovies: String,
    val settingsPlayerSeries: String,
    val settingsPlayerKids: String,
    val playerEngineVlc: String,
    val playerEngineExoPlayer: String,

    // Settings
    val settingsTitle: String,
    val settingsAccount: String,
    val settingsPlayback: String,
    val settingsAppearance: String,
    val settingsLanguage: String,
    val settingsTheme: String,
    val settingsDarkMode: String,
    val settingsLightMode: String,
    val settingsAutoplay: String,
    val settingsSubtitlesEnabled: String,
    val settingsParentalControls: String,
    val settingsNotifications: String,
    val settingsAbout: String,
    val settingsVersion: String,
    val settingsLogout: String,
    val settingsLogoutConfirm: String,
    val settingsAppInfo: String,
    val settingsPrivacyPolicy: String,
    val settingsTermsOfService: String,
    val settingsClearCache: String,
    val settingsGeneral: String,

    // Settings screen
    val settingsVpn: String,
    val settingsChangePin: String,

    // Search
    val searchMovies: String,
    val searchSeries: String,
    val searchChannels: String,
    val searchRecentSearches: String,
    val searchClearAll: String,
    val searchNoResults: String,
    val searchPlaceholderMain: String,

    // Downloads
    val downloadsTitle: String,
    val downloadsMyDownloads: String,
    val downloadsQueue: String,
    val downloadsEmpty: String,
    val downloadsDownloaded: String,
    val downloadsDownloading: String,

    // Downloads screens
    val downloadsClearCompleted: String,
    // Download action of movie and episode details
    val downloadsStart: String,

    // Networking
    val noInternetTitle: String,
    val noInternetMessage: String,
    val subscriptionExpiredTitle: String,
    val subscriptionExpiredMessage: String,
    val subscriptionRenew: String,
    val subscriptionGoBack: String,

    // Kids
    val kidsModeTitle: String,
    val kidsModeZone: String,
    val kidsCategories: String,

    // Notifications
    val notificationsEmpty: String,
    val notificationsMarkAllRead: String,

    // Updates
    val updateAvailableTitle: String,
    val updateAvailableButton: String,
    val updateLaterButton: String,
    val updateDownloading: String,
    val updateWaitMessage: String,
    val updateFailedTitle: String,

    // List
    val listEmpty: String,
    val listRemove: String,
    val listAdded: String,
    val listRemoved: String,

    // My List screen
    val listMovies: String,
    val listSeries: String,
)

/** The name the screens read the current table by. */
val localStrings: ProvidableCompositionLocal<AppStrings> get() = LocalStrings
