/*
 * Holds Compose-observable state for a movies screen and fills it from MoviesRepository, AppCache
 * and the watch history through coroutines in viewModelScope. Most loaders cancel the job they
 * stored earlier, set their state to Loading, await one repository call and map the ApiResult to
 * Success or Error. The paged list shares currentPage, hasMorePages and the saved category, genre
 * and search filters. loadMovies, loadMoviesByGenre and loadMoviesByCategory reset these fields,
 * and loadMoreMovies reads them to pick the endpoint and the next page, so one of the reset
 * loaders should run first. initializeIfNeeded uses one-shot flags so the categories, discovery
 * lists and recent movies are each started once per instance.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.data.cache.AppCache
import com.obbedex.smartgoiptv.data.local.WatchHistoryManager
import com.obbedex.smartgoiptv.data.repository.MoviesRepository
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.Movie
import com.obbedex.smartgoiptv.network.models.Pagination
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Movies ViewModel - manages UI state for movies screen
 */
class MoviesViewModel(private val context: Context? = null) : ViewModel() {
    
    /**
     * One repository per ViewModel instance; every loader except loadSimilarMovies goes through
     * it.
     */
    private val moviesRepository = MoviesRepository()
    /**
     * Stays null when the ViewModel is built without a Context, and loadRecentMovies then ends in
     * Error without making a request.
     */
    private var watchHistoryManager: WatchHistoryManager? = null

    /**
     * Only the history manager needs the Context here; the region lookup in loadCategories reads
     * the Context again on each call.
     */
    init {
        context?.let {
            watchHistoryManager = WatchHistoryManager.getInstance(it)
        }
    }
    
    /**
     * Backed by mutableStateOf so composables that read it recompose on change; the private setter
     * leaves this class's loaders as the only writers.
     */
    var categoriesState by mutableStateOf<CategoriesState>(CategoriesState.Loading)
        private set
    
    var moviesState by mutableStateOf<MoviesState>(MoviesState.Loading)
        private set
    
    var movieDetailsState by mutableStateOf<MovieDetailsState>(MovieDetailsState.Loading)
        private set
    
    /**
     * Has no Loading or Error form: loadSimilarMovies writes an empty list on every failure, so
     * the UI cannot tell a failed load from a movie with no similar titles.
     */
    var similarMovies by mutableStateOf<List<Movie>>(emptyList())
        private set
    
    /**
     * Written only by loadMovieStream, which sets Loading first on every call, including retries.
     */
    var movieStreamState by mutableStateOf<MovieStreamState>(MovieStreamState.Loading)
        private set
    
    // Discovery data states
    var topRatedMoviesState by mutableStateOf<DiscoveryMoviesState>(DiscoveryMoviesState.Loading)
        private set
    var recentlyAddedMoviesState by mutableStateOf<DiscoveryMoviesState>(DiscoveryMoviesState.Loading)
        private set
    var trendingMoviesState by mutableStateOf<DiscoveryMoviesState>(DiscoveryMoviesState.Loading)
        private set
    /**
     * Filled only by loadFeaturedMovies; loadDiscoveryData does not start it.
     */
    var featuredMoviesState by mutableStateOf<DiscoveryMoviesState>(DiscoveryMoviesState.Loading)
        private set

    /**
     * Filled only by loadGenres, which neither initializeIfNeeded nor forceReload calls.
     */
    var genresState by mutableStateOf<GenresState>(GenresState.Loading)
        private set

    /**
     * Built from watch history entries whose type is movie, not from a catalogue endpoint.
     */
    var recentMoviesState by mutableStateOf<DiscoveryMoviesState>(DiscoveryMoviesState.Loading)
        private set

    /**
     * Number of the last page already in moviesState; the reset loaders set it to 1, and it
     * advances only when loadMoreMovies appends a page.
     */
    private var currentPage = 1
    /**
     * True while currentPage is below pagination.pages; a null pagination counts as no more pages.
     * With pages = 3 it stays true after page 1 and 2 and turns false once page 3 is appended.
     */
    private var hasMorePages = true
    
    /**
     * Observable so the UI can show a footer spinner; it also stops a second loadMoreMovies from
     * starting while one is in flight.
     */
    var isLoadingMore by mutableStateOf(false)
        private set
    
    // Track current filter for pagination
    private var currentCategoryId: Int? = null
    /**
     * When non-null, loadMoreMovies sends later pages to the genre endpoint before it checks any
     * other filter.
     */
    private var currentGenre: String? = null
    /**
     * A saved search stops loadMoreMovies from using the category endpoint, even when a category
     * is saved too.
     */
    private var currentSearch: String? = null
    
    // Initialization guards
    private var hasInitializedCategories = false
    /**
     * Set to true before the load starts and left true if the load fails, so a failed section is
     * retried only by forceReload or a direct load call.
     */
    private var hasInitializedDiscovery = false
    private var hasInitializedRecent = false

    // Job tracking
    private var loadMoviesJob: Job? = null
    /**
     * Keeps the details coroutine so a newer loadMovieDetails call cancels the older one, and a
     * slow response for an earlier id cannot overwrite the details of a later one.
     */
    private var loadDetailsJob: Job? = null
    private var loadCategoriesJob: Job? = null
    private var loadTopRatedJob: Job? = null
    private var loadRecentlyAddedJob: Job? = null
    private var loadTrendingJob: Job? = null
    private var loadRecentMoviesJob: Job? = null
    private var loadGenresJob: Job? = null
    private var loadStreamJob: Job? = null
    private var loadFeaturedJob: Job? = null

    // Cached movie lists per category
    private val categoryMoviesCache = boundedMapOf<Int, Pair<List<Movie>, Pagination?>>(50)

    /**
     * Initialize ViewModel if needed
     */
    fun initializeIfNeeded() {
        // Each flag is set before its loader runs, so repeated calls from recomposition or
        // navigation start no duplicate requests.
        if (!hasInitializedCategories) {
            hasInitializedCategories = true
            loadCategories()
        }
        
        if (!hasInitializedDiscovery) {
            hasInitializedDiscovery = true
            loadDiscoveryData()
        }

        if (!hasInitializedRecent) {
            hasInitializedRecent = true
            loadRecentMovies()
        }
    }

    /**
     * Force reload all data
     */
    fun forceReload() {
        // Clearing the flags makes initializeIfNeeded start all three sections again.
        // loadCategories still returns at once while categoriesState is Success, so the categories
        // are fetched again only if they are not already shown.
        hasInitializedCategories = false
        hasInitializedDiscovery = false
        hasInitializedRecent = false

        // Starts the categories, then the three discovery lists, then the recent movies, each in
        // its own coroutine.
        initializeIfNeeded()
    }
    
    /**
     * Load movie categories with AppCache integration
     */
    fun loadCategories() {
        // If we already have categories loaded successfully, don't reload
        if (categoriesState is CategoriesState.Success) return
        
        // 1. Check AppCache first
        val cachedCategories = AppCache.getMovieCategories()
        // Cached categories are shown at once, and the network request below still runs to refresh
        // them.
        if (cachedCategories != null) {
            categoriesState = CategoriesState.Success(cachedCategories)
        }
        
        // Cancel previous job
        loadCategoriesJob?.cancel()
        
        // The old job is cancelled just before this launch, so only the latest categories request
        // can write the state or the cache.
        loadCategoriesJob = viewModelScope.launch {
            // 2. Fetch from network; show loading only when no cached data is shown
            if (categoriesState !is CategoriesState.Success) {
                 // Keeps the cached list on screen during the refresh instead of replacing it with
                 // a spinner.
                 categoriesState = CategoriesState.Loading
            }
            
            // Get user region preference
            val userRegion = context?.let { 
                // Null when there is no Context, so the repository is asked for categories without
                // a region.
                AppSettingsManager.getInstance(it).userRegion 
            }

            when (val result = moviesRepository.getCategories(userRegion)) {
                is ApiResult.Success -> {
                    // 3. Update cache and state
                    AppCache.setMovieCategories(result.data)
                    // Writes AppCache before the state so later ViewModel instances start from
                    // this list.
                    categoriesState = CategoriesState.Success(result.data)
                }
                is ApiResult.Error -> {
                    // Only show error if we don't have cached data
                    if (categoriesState !is CategoriesState.Success) {
                        // A failed refresh leaves cached categories in place; the error text is
                        // shown only when nothing loaded before.
                        categoriesState = CategoriesState.Error(result.error.message)
                    }
                }
                is ApiResult.Exception -> {
                    if (categoriesState !is CategoriesState.Success) {
                        categoriesState = CategoriesState.Error("Network error. Please try again.")
                    }
                }
            }
        }
    }
    
    /**
     * Load movies with optional filters (resets pagination)
     */
    fun loadMovies(
        categoryId: Int? = null,
        search: String? = null
    ) {
        // Cancel any previous request
        loadMoviesJob?.cancel()
        
        // The state and filter resets happen inside the coroutine, after the previous job was
        // cancelled, so a cancelled older load cannot clear them again.
        loadMoviesJob = viewModelScope.launch {
            moviesState = MoviesState.Loading
            // Each reset loader restarts at page 1, so an earlier append from another filter is
            // dropped.
            currentPage = 1
            hasMorePages = true
            // Saving categoryId makes loadMoreMovies use the category endpoint for later pages when
            // there is no search, because a non-null category then wins over the plain list.
            currentCategoryId = categoryId
            // Clearing the genre keeps loadMoreMovies off the genre endpoint for this list.
            currentGenre = null
            currentSearch = search
            
            // currentPage is always 1 here, so this is the first page for the given filters.
            when (val result = moviesRepository.getMovies(categoryId, search, currentPage)) {
                is ApiResult.Success -> {
                    val movies = result.data.first
                    val pagination = result.data.second
                    // With pagination.pages = 4 and currentPage = 1 this gives true; a null
                    // pagination gives false, so loadMoreMovies does nothing.
                    hasMorePages = pagination?.let { currentPage < it.pages } ?: false
                    
                    moviesState = MoviesState.Success(movies, pagination)
                }
                is ApiResult.Error -> {
                    moviesState = MoviesState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    moviesState = MoviesState.Error("Network error. Please try again.")
                }
                else -> {
                    // Catches any ApiResult subtype the three branches above do not name.
                    moviesState = MoviesState.Error("Unexpected error occurred")
                }
            }
        }
    }
    
    /**
     * Load movies by genre
     */
    fun loadMoviesByGenre(genre: String) {
        // Shares loadMoviesJob with the other list loaders, so starting a genre load cancels any
        // pending category or search load.
        loadMoviesJob?.cancel()

        loadMoviesJob = viewModelScope.launch {
            moviesState = MoviesState.Loading
            currentPage = 1
            hasMorePages = true
            // Saving the genre and clearing the others makes loadMoreMovies request later pages
            // from the genre endpoint.
            currentGenre = genre
            currentCategoryId = null
            currentSearch = null
            
            when (val result = moviesRepository.getMoviesByGenre(genre, currentPage)) {
                is ApiResult.Success -> {
                    val movies = result.data.first
                    val pagination = result.data.second
                    hasMorePages = pagination?.let { currentPage < it.pages } ?: false
                    
                    moviesState = MoviesState.Success(movies, pagination)
                }
                is ApiResult.Error -> {
                    moviesState = MoviesState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    moviesState = MoviesState.Error("Network error. Please try again.")
                }
                else -> {
                    moviesState = MoviesState.Error("Unexpected error occurred")
                }
            }
        }
    }

    /**
     * Load movies by category using dedicated endpoint
     */
    fun loadMoviesByCategory(categoryId: Int) {
        // Check if we have cached data for this category
        val cachedData = categoryMoviesCache[categoryId]
        // A cache hit is applied right away with no coroutine, so moviesState never passes through
        // Loading for a category seen before.
        if (cachedData != null) {
            // Cancelling here stops an earlier list load still in flight from replacing the cached
            // list after this returns.
            loadMoviesJob?.cancel()
            // Use cached data
            val (movies, pagination) = cachedData
            // A cache entry always holds page 1 only, because entries are stored only from the
            // first-page request below, so paging restarts at page 2.
            currentPage = 1
            hasMorePages = pagination?.let { currentPage < it.pages } ?: false
            currentCategoryId = categoryId
            currentGenre = null
            currentSearch = null

            // Update state with cached data
            moviesState = MoviesState.Success(
                movies = movies,
                pagination = pagination
            )
            // Skips the network, so a cached category is not refreshed until the entry leaves the
            // bounded cache.
            return
        }

        // No cached data, load from network
        loadMoviesJob?.cancel()

        // Runs only when no cache entry exists for this category.
        loadMoviesJob = viewModelScope.launch {
            moviesState = MoviesState.Loading
            currentPage = 1
            hasMorePages = true
            
            // Reset other filters
            currentCategoryId = categoryId
            currentGenre = null
            currentSearch = null

            when (val result = moviesRepository.getMoviesByCategory(categoryId, currentPage)) {
                is ApiResult.Success -> {
                    val movies = result.data.first
                    val pagination = result.data.second
                    // Computed from the first page alone; appends made later by loadMoreMovies are
                    // not written back to the cache.
                    hasMorePages = pagination?.let { currentPage < it.pages } ?: false

                    // Cache the result
                    categoryMoviesCache[categoryId] = Pair(movies, pagination)

                    // The cache is written before this state update, so a loadMoviesByCategory
                    // call for the same id right after takes the cached path.
                    moviesState = MoviesState.Success(
                        movies = movies,
                        pagination = pagination
                    )
                }
                is ApiResult.Error -> {
                    moviesState = MoviesState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    moviesState = MoviesState.Error("Network error. Please try again.")
                }
                else -> {
                    moviesState = MoviesState.Error("Unexpected error occurred")
                }
            }
        }
    }
    
    /**
     * Load next page of movies
     */
    fun loadMoreMovies(
        categoryId: Int? = null,
        search: String? = null
    ) {
        // Returns without work while a page is loading or after the last page; hasMorePages also
        // becomes false when a reset loader gets a null pagination.
        if (isLoadingMore || !hasMorePages) return
        
        viewModelScope.launch {
            // Set inside the coroutine, then cleared at the end on every result, so a failed page
            // can be requested again.
            isLoadingMore = true
            val nextPage = currentPage + 1
            // The state seen at the start is kept so the append below can detect a reset loader
            // that replaced the list in the meantime.
            val requestState = moviesState
            
            // The saved filter picks the endpoint, with genre first, then category when no search
            // is saved, then the plain list. The categoryId argument only reaches the plain-list
            // call, and a null search falls back to the search from the last reset.
            val result = when {
                // The double-bang is needed because currentGenre is a mutable field and cannot be
                // smart-cast; the null check just before guarantees a value.
                currentGenre != null -> moviesRepository.getMoviesByGenre(currentGenre!!, nextPage)
                // Used only when no search is saved; a category load with a search goes to the
                // plain list call below.
                currentCategoryId != null && currentSearch == null -> moviesRepository.getMoviesByCategory(currentCategoryId!!, nextPage)
                else -> moviesRepository.getMovies(categoryId ?: currentCategoryId, search ?: currentSearch, nextPage)
            }
            
            // Errors and exceptions leave the list and currentPage as they were, so the same page
            // is requested on the next call.
            when (result) {
                is ApiResult.Success -> {
                    val newMovies = result.data.first
                    val pagination = result.data.second
                    
                    // Append to existing movies
                    val currentState = moviesState
                    // Identity is compared, not equality: if loadMovies set a new Loading or
                    // Success state while this page was in flight, the page belongs to an older
                    // list and is dropped.
                    if (currentState is MoviesState.Success && currentState === requestState) {
                        // The new page goes after the items already shown; with 20 items on screen
                        // and 20 more returned, the state holds 40, and the pagination from this
                        // response replaces the old one.
                        val updatedMovies = currentState.movies + newMovies
                        moviesState = MoviesState.Success(updatedMovies, pagination)
                        currentPage = nextPage
                        // With pages = 3, appending page 3 makes currentPage = 3 and this false,
                        // so loadMoreMovies stops at its first check.
                        hasMorePages = pagination?.let { currentPage < it.pages } ?: false
                    }
                }
                is ApiResult.Error -> {
                    // Pagination errors are ignored
                }
                is ApiResult.Exception -> {
                    // Pagination errors are ignored
                }
            }
            
            isLoadingMore = false
        }
    }
    
    /**
     * Load movie details
     */
    fun loadMovieDetails(movieId: Int) {
        loadDetailsJob?.cancel()

        // Sets Loading on each call, so reopening details shows a spinner instead of the previous
        // movie's data.
        loadDetailsJob = viewModelScope.launch {
            movieDetailsState = MovieDetailsState.Loading
            
            when (val result = moviesRepository.getMovieDetails(movieId)) {
                is ApiResult.Success -> {
                    movieDetailsState = MovieDetailsState.Success(result.data)
                }
                is ApiResult.Error -> {
                    movieDetailsState = MovieDetailsState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    movieDetailsState = MovieDetailsState.Error("Network error. Please try again.")
                }
                else -> {
                    movieDetailsState = MovieDetailsState.Error("Unexpected error occurred")
                }
            }
        }
    }
    
    /**
     * Load similar movies for a given movie
     */
    fun loadSimilarMovies(movieId: Int) {
        // Calls the Retrofit API in NetworkModule directly, not the repository, and keeps no job,
        // so calling it again does not cancel an earlier request.
        viewModelScope.launch {
            try {
                val response = NetworkModule.moviesApi.getSimilarMovies(movieId)
                // A non-successful HTTP status clears the previous list, as a thrown exception
                // does.
                if (response.isSuccessful) {
                    // A successful response with a null body or null data gives an empty list too.
                    similarMovies = response.body()?.data ?: emptyList()
                } else {
                    similarMovies = emptyList()
                }
            } catch (e: Exception) {
                // Similar movies are optional, fail silently
                similarMovies = emptyList()
            }
        }
    }
    
    /**
     * Retry loading categories
     */
    fun retryCategories() {
        // The same as loadCategories, so it also does nothing while categories are already
        // Success.
        loadCategories()
    }
    
    /**
     * Retry loading movies
     */
    fun retryMovies(categoryId: Int? = null, search: String? = null) {
        // Always uses loadMovies and the plain list endpoint, even if the failed load was by genre
        // or through the category endpoint.
        loadMovies(categoryId, search)
    }
    
    /**
     * Retry loading movie details
     */
    fun retryMovieDetails(movieId: Int) {
        // Cancels any pending details request and sets Loading again before the new request.
        loadMovieDetails(movieId)
    }
    
    /**
     * Load movie stream URL
     */
    fun loadMovieStream(movieId: Int, quality: String = "auto") {
        // quality defaults to auto and is passed to the repository as given.
        loadStreamJob?.cancel()

        loadStreamJob = viewModelScope.launch {
            movieStreamState = MovieStreamState.Loading

            val result = moviesRepository.getMovieStream(movieId, quality)
            // The exception message here speaks of the connection, unlike the network error text
            // the other loaders use.
            movieStreamState = when (result) {
                is ApiResult.Success -> MovieStreamState.Success(result.data)
                is ApiResult.Error -> MovieStreamState.Error(result.error.message)
                is ApiResult.Exception -> MovieStreamState.Error("Network error. Please check your connection.")
                else -> MovieStreamState.Error("Unexpected error occurred")
            }
        }
    }

    /**
     * Retry loading movie stream
     */
    fun retryMovieStream(movieId: Int, quality: String = "auto") {
        // Keeps the quality the caller passes; leaving it out asks for auto again.
        loadMovieStream(movieId, quality)
    }
    
    /**
     * Load discovery data (top-rated, recently-added, trending)
     */
    private fun loadDiscoveryData() {
        // Starts three independent coroutines, each with its own job and state, so one list
        // failing does not affect the others.
        loadTopRatedMovies()
        loadRecentlyAddedMovies()
        loadTrendingMovies()
    }
    
    /**
     * Load top-rated movies
     */
    fun loadTopRatedMovies(limit: Int = 20) {
        // limit defaults to 20 and is passed to the repository without a range check.
        loadTopRatedJob?.cancel()
        
        loadTopRatedJob = viewModelScope.launch {
            topRatedMoviesState = DiscoveryMoviesState.Loading
            
            // Each call sets Loading first, so a reload hides the previous list until the new
            // result comes back.
            when (val result = moviesRepository.getTopRatedMovies(limit)) {
                is ApiResult.Success -> {
                    topRatedMoviesState = DiscoveryMoviesState.Success(result.data)
                }
                is ApiResult.Error -> {
                    topRatedMoviesState = DiscoveryMoviesState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    topRatedMoviesState = DiscoveryMoviesState.Error("Network error. Please try again.")
                }
                else -> {
                    topRatedMoviesState = DiscoveryMoviesState.Error("Unexpected error occurred")
                }
            }
        }
    }
    
    /**
     * Load recently added movies
     */
    fun loadRecentlyAddedMovies(limit: Int = 20) {
        loadRecentlyAddedJob?.cancel()
        
        loadRecentlyAddedJob = viewModelScope.launch {
            recentlyAddedMoviesState = DiscoveryMoviesState.Loading
            
            when (val result = moviesRepository.getRecentlyAddedMovies(limit)) {
                is ApiResult.Success -> {
                    recentlyAddedMoviesState = DiscoveryMoviesState.Success(result.data)
                }
                is ApiResult.Error -> {
                    recentlyAddedMoviesState = DiscoveryMoviesState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    recentlyAddedMoviesState = DiscoveryMoviesState.Error("Network error. Please try again.")
                }
                else -> {
                    recentlyAddedMoviesState = DiscoveryMoviesState.Error("Unexpected error occurred")
                }
            }
        }
    }
    
    /**
     * Load trending movies
     */
    fun loadTrendingMovies(limit: Int = 20) {
        loadTrendingJob?.cancel()
        
        loadTrendingJob = viewModelScope.launch {
            trendingMoviesState = DiscoveryMoviesState.Loading
            
            when (val result = moviesRepository.getTrendingMovies(limit)) {
                is ApiResult.Success -> {
                    trendingMoviesState = DiscoveryMoviesState.Success(result.data)
                }
                is ApiResult.Error -> {
                    trendingMoviesState = DiscoveryMoviesState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    trendingMoviesState = DiscoveryMoviesState.Error("Network error. Please try again.")
                }
                else -> {
                    trendingMoviesState = DiscoveryMoviesState.Error("Unexpected error occurred")
                }
            }
        }
    }
    
    /**
     * Load featured movies
     */
    fun loadFeaturedMovies() {
        // Like loadCategories, a list already shown is not fetched again; Loading or Error states
        // let the call go on.
        if (featuredMoviesState is DiscoveryMoviesState.Success) return

        loadFeaturedJob?.cancel()

        loadFeaturedJob = viewModelScope.launch {
            featuredMoviesState = DiscoveryMoviesState.Loading

            when (val result = moviesRepository.getFeaturedMovies()) {
                is ApiResult.Success -> {
                    featuredMoviesState = DiscoveryMoviesState.Success(result.data)
                }
                is ApiResult.Error -> {
                    featuredMoviesState = DiscoveryMoviesState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    featuredMoviesState = DiscoveryMoviesState.Error("Network error. Please try again.")
                }
                else -> {
                    featuredMoviesState = DiscoveryMoviesState.Error("Unexpected error occurred")
                }
            }
        }
    }
    
    /**
     * Load recent movies from watch history
     */
    fun loadRecentMovies(limit: Int = 10) {
        // Cancelling the previous job matters because initializeIfNeeded and forceReload may call
        // this again while a history read is in flight.
        loadRecentMoviesJob?.cancel()

        loadRecentMoviesJob = viewModelScope.launch {
            recentMoviesState = DiscoveryMoviesState.Loading

            // Without a history manager the state goes straight to Error and no request is made.
            val historyManager = watchHistoryManager ?: run {
                recentMoviesState = DiscoveryMoviesState.Error("History manager not initialized")
                return@launch
            }

            try {
                // Get recent history items
                val history = historyManager.getHistory(limit)

                // Filter for movies
                val movieHistory = history.filter { it.contentType == "movie" }

                // No watched movies is a Success with an empty list, not an error, and no request
                // is sent.
                if (movieHistory.isEmpty()) {
                    recentMoviesState = DiscoveryMoviesState.Success(emptyList())
                    return@launch
                }

                // Fetch details for the watched movies
                val movieIds = movieHistory.map { it.contentId }
                
                // The ids keep the order of the history list.
                val result = moviesRepository.getMoviesByIds(movieIds)
                
                when (result) {
                    is ApiResult.Success -> {
                        recentMoviesState = DiscoveryMoviesState.Success(result.data)
                    }
                    is ApiResult.Error -> {
                        recentMoviesState = DiscoveryMoviesState.Error(result.error.message)
                    }
                    is ApiResult.Exception -> {
                        recentMoviesState = DiscoveryMoviesState.Error("Network error. Please try again.")
                    }
                    else -> {
                        recentMoviesState = DiscoveryMoviesState.Error("Unexpected error occurred")
                    }
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so a cancelled load ends quietly instead of writing the
                // failure state below.
                if (e is CancellationException) throw e
                e.printStackTrace()
                recentMoviesState = DiscoveryMoviesState.Error("Failed to load recent movies")
            }
        }
    }
    
    /**
     * Cancel all pending requests
     */
    fun cancelAllRequests() {
        // Reaches only the coroutines stored in these fields; those started by loadMoreMovies,
        // loadSimilarMovies and loadGenres are not stored, and viewModelScope cancels them when
        // the ViewModel is cleared.
        loadMoviesJob?.cancel()
        loadDetailsJob?.cancel()
        loadCategoriesJob?.cancel()
        loadTopRatedJob?.cancel()
        loadRecentlyAddedJob?.cancel()
        loadTrendingJob?.cancel()
        loadRecentMoviesJob?.cancel()
        loadGenresJob?.cancel()
        loadStreamJob?.cancel()
        loadFeaturedJob?.cancel()
    }

    /**
     * Clean up resources when ViewModel is destroyed
     */
    override fun onCleared() {
        super.onCleared()
        // Runs after the base class cleanup and cancels every stored job.
        cancelAllRequests()
    }

    /**
     * Load movie genres
     */
    fun loadGenres() {
        // No job is kept or cancelled, so overlapping calls each write genresState, and the
        // response that finishes last wins.
        viewModelScope.launch {
            genresState = GenresState.Loading

            when (val result = moviesRepository.getGenres()) {
                is ApiResult.Success -> {
                    genresState = GenresState.Success(result.data)
                }
                is ApiResult.Error -> {
                    genresState = GenresState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    genresState = GenresState.Error("Network error. Please try again.")
                }
                else -> {
                    genresState = GenresState.Error("Unexpected error occurred")
                }
            }
        }
    }
}
