/*
 * Holds the app's user-facing text as two AppStrings tables, one French and one English, and
 * exposes text to Compose through a composition local. LocalStrings carries one AppStrings down
 * the composition, and getStrings turns an AppLanguage into the matching table, which is the value
 * to provide for LocalStrings. When nothing is provided, readers of LocalStrings get the French
 * table. Both tables are built once, when the file's top-level properties initialize, and both
 * fill the same set of keys defined by AppStrings.
 */
package com.obbedex.smartgoiptv.i18n

import androidx.compose.runtime.compositionLocalOf

/**
 * compositionLocalOf makes Compose track where the value is read, so providing the other
 * language's table recomposes only those readers rather than the whole subtree. The default lambda
 * runs only when LocalStrings is read with no provider above it, and then yields French text.
 * Keeping FrenchStrings inside the lambda also matters for initialization: top-level properties in
 * a file initialize in declaration order and FrenchStrings is declared below, so reading it
 * eagerly here would happen before it is assigned, while the lambda is only stored and runs later.
 */
val LocalStrings = compositionLocalOf<AppStrings> { FrenchStrings }

/**
 * Maps a language to its table by returning one of the two shared top-level instances. Repeated
 * calls for the same language therefore give the same object, and no table is rebuilt. There is no
 * fallback branch, so every AppLanguage constant has to be matched below. For example,
 * getStrings(AppLanguage.ENGLISH) returns EnglishStrings, whose back is "Back" and whose
 * exitConfirm is "Quit".
 */
fun getStrings(language: AppLanguage): AppStrings {
    // The when is used as the returned value and matches on an enum without an else branch, so the
    // compiler checks that it is exhaustive. Adding a constant to AppLanguage stops this from
    // compiling until a table exists for it and a branch here returns that table.
    return when (language) {
        // French is also the table LocalStrings falls back to, so this branch and the composition
        // local's default yield the same instance.
        AppLanguage.FRENCH -> FrenchStrings
        // EnglishStrings is reached only through this branch in this file. Because LocalStrings
        // defaults to French, English text appears only where this result is provided.
        AppLanguage.ENGLISH -> EnglishStrings
    }
}

/**
 * Built with named arguments, so entries can be grouped under section comments without following
 * AppStrings' parameter order. A key added or renamed in AppStrings has to be changed here and in
 * EnglishStrings alike. Some keys carry the same text but are separate entries, such as viewAll
 * and seeAll, cancel and exitCancel, or epgGuide and navEpg, which both read "Guide TV" here but
 * differ in EnglishStrings ("TV Guide" against "EPG Guide"). Editing one of these never changes
 * the other. Numbers inside texts, such as the channel count in categoriesSubtitle and the 10
 * seconds in playerRewind and playerForward, are literal text, not interpolated values.
 */
val FrenchStrings = AppStrings(
    loading = "Chargement...",
    error = "Erreur",
    retry = "Réessayer",
    cancel = "Annuler",
    ok = "OK",
    back = "Retour",
    save = "Enregistrer",
    delete = "Supprimer",
    search = "Rechercher",
    searchPlaceholder = "Rechercher...",
    viewAll = "Voir tout",
    seeAll = "Voir tout",
    noResults = "Aucun résultat",
    networkError = "Erreur réseau. Veuillez réessayer.",
    unexpectedError = "Une erreur inattendue s'est produite",

    // Access screen
    accessTitle = "Votre Monde. Votre Écran.",
    accessSubtitle = "Divertissement Premium",
    accessDescription = "Regardez des milliers de chaînes, films et séries en qualité 4K. Votre expérience IPTV ultime commence ici.",
    accessCodeButton = "Utiliser un code d'activation",
    accessRestoreButton = "Restaurer les identifiants",
    accessEnterCode = "Entrez le code fourni par votre revendeur",
    accessBackToLogin = "Retour à la connexion",
    accessSecureConnection = "Connexion sécurisée",
    accessAndroidOptimized = "Optimisé pour Android TV",
    accessLiveChannels = "Chaînes en direct",
    accessMoviesSeries = "Films & Séries",

    // Login
    loginEnterCode = "ACTIVER AVEC UN CODE",
    loginLoading = "Chargement...",

    // Login screen
    loginUsername = "Nom d'utilisateur",
    loginPassword = "Mot de passe",
    loginButton = "Se connecter",

    // Exit Dialog
    exitTitle = "Quitter SmartGo?",
    exitMessage = "Êtes-vous sûr de vouloir quitter l'application?",
    exitCancel = "Annuler",
    exitConfirm = "Quitter",

    // Home Screen
    homeTitle = "Explorer les catégories",
    homeLiveNow = "En direct",
    homeLiveNowSubtitle = "Regardez vos chaînes préférées",
    homeViewAllChannels = "Voir toutes les chaînes",
    homeContinueWatching = "Continuer à regarder",
    homeTrending = "Tendances",
    homeNewReleases = "Nouveautés",
    homeTopRated = "Les mieux notés",
    homeMyList = "Ma liste",
    homeSpotlight = "À LA UNE",

    // Navigation
    navChannels = "Chaînes",
    navEpg = "Guide TV",
    navReplay = "Replay",
    navFavorites = "Favoris",
    navWatch = "Regarder",

    // Categories
    categoriesTitle = "Parcourir les catégories",
    categoriesSubtitle = "Explorez plus de 450 chaînes en direct",
    categoriesRecentlyWatched = "Regardé récemment",
    categoriesPopularNow = "Populaires en ce moment",
    categoriesPopularLoading = "Chargement des chaînes populaires...",
    categoriesPopularEmpty = "Aucune chaîne populaire disponible",

    // Live TV screens
    epgGuide = "Guide TV",
    channels = "Chaînes",
    favorites = "Favoris",
    live = "EN DIRECT",

    // Watch / Player
    watchLiveBadge = "EN DIRECT",
    watchPlayButton = "Regarder",
    watchAddToList = "Ajouter à ma liste",

    // Details
    detailMoreLikeThis = "Similaires",
    detailDirector = "Réalisateur",
    detailCast = "Acteurs",
    detailGenre = "Genre",
    detailRating = "Note",
    detailDuration = "Durée",
    detailReleaseDate = "Date de sortie",
    detailPlot = "Synopsis",
    detailNoSimilar = "Aucun film similaire",

    // Movies
    moviesTitle = "Parcourir les films",
    moviesAllMovies = "Tous les films",
    moviesLatest = "Derniers ajouts",
    moviesTrending = "Films tendances",
    moviesTopRated = "Films les mieux notés",

    // Movies screens
    moviesSortName = "A-Z",
    moviesSortRating = "Note",
    moviesSortYear = "Année",
    movieResumeTitle = "Reprendre la lecture ?",
    movieResume = "Reprendre",
    movieStartOver = "Depuis le début",
    errorNoActiveProvider = "Aucun fournisseur actif",
    errorGeneric = "Une erreur est survenue",
    errorNetworkDetail = "Erreur réseau",
    errorServerConnectionHint = "vérifiez la connexion au serveur",

    // Series
    seriesSeasons = "Saisons",
    seriesEpisodes = "Épisodes",
    seriesSeason = "Saison",
    seriesEpisode = "Épisode",

    // Series
    seriesTitle = "Parcourir les séries",
    seriesAllSeries = "Toutes les séries",
    seriesLatest = "Dernières séries",
    seriesTrending = "Séries tendances",
    seriesTopRated = "Séries les mieux notées",

    // Series screens
    seriesCategories = "Catégories de séries",
    refreshingSeries = "Actualisation des séries...",
    seriesSortName = "Nom",
    seriesSortRating = "Note",
    seriesSortYear = "Année",
    seriesTrailer = "Bande-annonce",

    // Player
    playerSubtitles = "Sous-titres",
    playerAudio = "Piste audio",
    playerQuality = "Qualité",
    playerAuto = "Auto",
    playerOff = "Désactivé",
    playerRewind = "Reculer 10s",
    playerForward = "Avancer 10s",
    playerPlay = "Lecture",
    playerPause = "Pause",
    // Player engine per section (Settings, playback)
    settingsPlayerLive = "Lecteur TV en direct",
    settingsPlayerMovies = "Lecteur des films",
    settingsPlayerSeries = "Lecteur des séries",
    settingsPlayerKids = "Lecteur enfants",
    playerEngineVlc = "VLC",
    playerEngineExoPlayer = "ExoPlayer",

    // Settings
    settingsTitle = "Paramètres",
    settingsAccount = "Compte",
    settingsPlayback = "Lecture",
    settingsAppearance = "Apparence",
    settingsLanguage = "Langue",
    settingsTheme = "Thème",
    settingsDarkMode = "Mode sombre",
    settingsLightMode = "Mode clair",
    settingsAutoplay = "Lecture automatique",
    settingsSubtitlesEnabled = "Sous-titres activés",
    settingsParentalControls = "Contrôle parental",
    settingsNotifications = "Notifications",
    settingsAbout = "À propos",
    settingsVersion = "Version",
    settingsLogout = "Déconnexion",
    settingsLogoutConfirm = "Êtes-vous sûr de vouloir vous déconnecter?",
    settingsAppInfo = "Informations sur l'application",
    settingsPrivacyPolicy = "Politique de confidentialité",
    settingsTermsOfService = "Conditions d'utilisation",
    settingsClearCache = "Vider le cache",
    settingsGeneral = "Général",

    // Settings screen
    settingsVpn = "VPN",
    settingsChangePin = "Changer le code PIN",

    // Search
    searchMovies = "Rechercher des films",
    searchSeries = "Rechercher des séries",
    searchChannels = "Rechercher des chaînes",
    searchRecentSearches = "Recherches récentes",
    searchClearAll = "Tout effacer",
    searchNoResults = "Aucun résultat trouvé",
    searchPlaceholderMain = "Films, séries, chaînes...",

    // Downloads
    downloadsTitle = "Téléchargements",
    downloadsMyDownloads = "Mes téléchargements",
    downloadsQueue = "File d'attente",
    downloadsEmpty = "Aucun téléchargement",
    downloadsDownloaded = "Téléchargé",
    downloadsDownloading = "Téléchargement en cours",

    // Downloads screens
    downloadsClearCompleted = "Vider les terminés",
    // Download action of movie and episode details
    downloadsStart = "Télécharger",

    // Networking
    noInternetTitle = "Pas de connexion Internet",
    noInternetMessage = "Vérifiez vos paramètres réseau et réessayez",
    subscriptionExpiredTitle = "Abonnement expiré",
    subscriptionExpiredMessage = "Votre abonnement a expiré. Veuillez renouveler pour continuer.",
    subscriptionRenew = "Renouveler l'abonnement",
    subscriptionGoBack = "Retour",

    // Kids
    kidsModeTitle = "Mode enfants",
    kidsModeZone = "Espace enfants",
    kidsCategories = "Catégories",

    // Notifications
    notificationsEmpty = "Aucune notification",
    notificationsMarkAllRead = "Tout marquer comme lu",

    // Updates
    updateAvailableTitle = "Mise à jour disponible",
    updateAvailableButton = "Mettre à jour",
    updateLaterButton = "Plus tard",
    updateDownloading = "Téléchargement...",
    updateWaitMessage = "Veuillez patienter...",
    updateFailedTitle = "Échec du téléchargement. Veuillez réessayer.",

    // List
    listEmpty = "Votre liste est vide",
    listRemove = "Retirer de la liste",
    listAdded = "Ajouté à votre liste",
    listRemoved = "Retiré de votre liste",

    // My List screen
    listMovies = "Films",
    listSeries = "Séries"
)

/**
 * Sets the same keys as FrenchStrings, in the same order and under the same section comments. The
 * two tables are separate constructor calls, so nothing but the shared AppStrings parameters keeps
 * them in step, and a text changed in one is not changed in the other. Wording is free to differ
 * between languages: navReplay reads "Catch-up TV" here against "Replay" in French, and
 * homeSpotlight reads "SPOTLIGHT PICK" against "À LA UNE". Untranslated names such as
 * playerEngineVlc, playerEngineExoPlayer and settingsVpn carry identical text in both tables. Like
 * FrenchStrings, this table is created once at file initialization, and every call of
 * getStrings(AppLanguage.ENGLISH) returns this one instance.
 */
val EnglishStrings = AppStrings(
    loading = "Loading...",
    error = "Error",
    retry = "Retry",
    cancel = "Cancel",
    ok = "OK",
    back = "Back",
    save = "Save",
    delete = "Delete",
    search = "Search",
    searchPlaceholder = "Search...",
    viewAll = "View All",
    seeAll = "See All",
    noResults = "No results",
    networkError = "Network error. Please try again.",
    unexpectedError = "An unexpected error occurred",

    // Access screen
    accessTitle = "Your World. Your Screen.",
    accessSubtitle = "Experience Premium Entertainment",
    accessDescription = "Stream thousands of channels, movies, and series in stunning 4K quality. Your ultimate IPTV experience starts here.",
    accessCodeButton = "Use Activation Code",
    accessRestoreButton = "Restore Credentials",
    accessEnterCode = "Enter the code provided by your reseller",
    accessBackToLogin = "Back to Login",
    accessSecureConnection = "Secure Connection",
    accessAndroidOptimized = "Android TV Optimized",
    accessLiveChannels = "Live Channels",
    accessMoviesSeries = "Movies & Series",

    // Login
    loginEnterCode = "ACTIVATE WITH CODE",
    loginLoading = "Loading...",

    // Login screen
    loginUsername = "Username",
    loginPassword = "Password",
    loginButton = "Log In",

    // Exit Dialog
    exitTitle = "Exit SmartGo?",
    exitMessage = "Are you sure you want to quit the application?",
    exitCancel = "Cancel",
    exitConfirm = "Quit",

    // Home Screen
    homeTitle = "Explore Categories",
    homeLiveNow = "Live Now",
    homeLiveNowSubtitle = "Watch your favorite channels",
    homeViewAllChannels = "View All Channels",
    homeContinueWatching = "Continue Watching",
    homeTrending = "Trending Now",
    homeNewReleases = "New Releases",
    homeTopRated = "Top Rated",
    homeMyList = "My List",
    homeSpotlight = "SPOTLIGHT PICK",

    // Navigation
    navChannels = "Channels",
    navEpg = "EPG Guide",
    navReplay = "Catch-up TV",
    navFavorites = "Favorites",
    navWatch = "Watch Now",

    // Categories
    categoriesTitle = "Browse Live Categories",
    categoriesSubtitle = "Explore 450+ live channels across all genres",
    categoriesRecentlyWatched = "Recently Watched",
    categoriesPopularNow = "Popular Live Now",
    categoriesPopularLoading = "Loading popular channels...",
    categoriesPopularEmpty = "No popular channels available",

    // Live TV screens
    epgGuide = "TV Guide",
    channels = "Channels",
    favorites = "Favorites",
    live = "LIVE",

    // Watch / Player
    watchLiveBadge = "LIVE",
    watchPlayButton = "Play Now",
    watchAddToList = "Add to My List",

    // Details
    detailMoreLikeThis = "More Like This",
    detailDirector = "Director",
    detailCast = "Cast",
    detailGenre = "Genre",
    detailRating = "Rating",
    detailDuration = "Duration",
    detailReleaseDate = "Release Date",
    detailPlot = "Plot",
    detailNoSimilar = "No similar movies",

    // Movies
    moviesTitle = "Browse Movies",
    moviesAllMovies = "All Movies",
    moviesLatest = "Latest Movies",
    moviesTrending = "Trending Movies",
    moviesTopRated = "Top Rated Movies",

    // Movies screens
    moviesSortName = "A-Z",
    moviesSortRating = "Rating",
    moviesSortYear = "Year",
    movieResumeTitle = "Resume playback?",
    movieResume = "Resume",
    movieStartOver = "Start over",
    errorNoActiveProvider = "No active provider",
    errorGeneric = "Something went wrong",
    errorNetworkDetail = "Network error",
    errorServerConnectionHint = "check the connection to the server",

    // Series
    seriesSeasons = "Seasons",
    seriesEpisodes = "Episodes",
    seriesSeason = "Season",
    seriesEpisode = "Episode",

    // Series
    seriesTitle = "Browse Series",
    seriesAllSeries = "All Series",
    seriesLatest = "Latest Series",
    seriesTrending = "Trending Series",
    seriesTopRated = "Top Rated Series",

    // Series screens
    seriesCategories = "Series Categories",
    refreshingSeries = "Refreshing series...",
    seriesSortName = "Name",
    seriesSortRating = "Rating",
    seriesSortYear = "Year",
    seriesTrailer = "Trailer",

    // Player
    playerSubtitles = "Subtitles",
    playerAudio = "Audio Track",
    playerQuality = "Quality",
    playerAuto = "Auto",
    playerOff = "Off",
    playerRewind = "Rewind 10s",
    playerForward = "Forward 10s",
    playerPlay = "Play",
    playerPause = "Pause",
    // Player engine per section (Settings, playback)
    settingsPlayerLive = "Live TV player",
    settingsPlayerMovies = "Movies player",
    settingsPlayerSeries = "Series player",
    settingsPlayerKids = "Kids player",
    playerEngineVlc = "VLC",
    playerEngineExoPlayer = "ExoPlayer",

    // Settings
    settingsTitle = "Settings",
    settingsAccount = "Account",
    settingsPlayback = "Playback",
    settingsAppearance = "Appearance",
    settingsLanguage = "Language",
    settingsTheme = "Theme",
    settingsDarkMode = "Dark Mode",
    settingsLightMode = "Light Mode",
    settingsAutoplay = "Autoplay",
    settingsSubtitlesEnabled = "Subtitles Enabled",
    settingsParentalControls = "Parental Controls",
    settingsNotifications = "Notifications",
    settingsAbout = "About",
    settingsVersion = "Version",
    settingsLogout = "Log Out",
    settingsLogoutConfirm = "Are you sure you want to log out?",
    settingsAppInfo = "App Info",
    settingsPrivacyPolicy = "Privacy Policy",
    settingsTermsOfService = "Terms of Service",
    settingsClearCache = "Clear Cache",
    settingsGeneral = "General",

    // Settings screen
    settingsVpn = "VPN",
    settingsChangePin = "Change PIN",

    // Search
    searchMovies = "Search Movies",
    searchSeries = "Search Series",
    searchChannels = "Search Channels",
    searchRecentSearches = "Recent Searches",
    searchClearAll = "Clear All",
    searchNoResults = "No results found",
    searchPlaceholderMain = "Movies, series, channels...",

    // Downloads
    downloadsTitle = "Downloads",
    downloadsMyDownloads = "My Downloads",
    downloadsQueue = "Download Queue",
    downloadsEmpty = "No downloads",
    downloadsDownloaded = "Downloaded",
    downloadsDownloading = "Downloading",

    // Downloads screens
    downloadsClearCompleted = "Clear Completed",
    // Download action of movie and episode details
    downloadsStart = "Download",

    // Networking
    noInternetTitle = "No Internet Connection",
    noInternetMessage = "Please check your network settings and try again",
    subscriptionExpiredTitle = "Subscription Expired",
    subscriptionExpiredMessage = "Your subscription has expired. Please renew to continue.",
    subscriptionRenew = "Renew Subscription",
    subscriptionGoBack = "Go Back",

    // Kids
    kidsModeTitle = "Kids Mode",
    kidsModeZone = "Kids Zone",
    kidsCategories = "Categories",

    // Notifications
    notificationsEmpty = "No notifications",
    notificationsMarkAllRead = "Mark all as read",

    // Updates
    updateAvailableTitle = "Update Available",
    updateAvailableButton = "Update Now",
    updateLaterButton = "Later",
    updateDownloading = "Downloading...",
    updateWaitMessage = "Please wait...",
    updateFailedTitle = "Download failed. Please try again.",

    // List
    listEmpty = "Your list is empty",
    listRemove = "Remove from list",
    listAdded = "Added to your list",
    listRemoved = "Removed from your list",

    // My List screen
    listMovies = "Movies",
    listSeries = "Series"
)
