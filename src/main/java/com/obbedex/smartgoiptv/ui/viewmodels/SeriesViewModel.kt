/*
 * Holds the Compose-observable state for browsing series: categories, a paged series list, series
 * details, episodes grouped by season, one episode's stream, and several home-screen rails. Each
 * load method launches a coroutine in viewModelScope, calls SeriesRepository and maps the
 * ApiResult's Success, Error or Exception onto a sealed state, replacing it with Loading first
 * when a fetch starts. initializeIfNeeded runs the home loads once, and forceReload clears that
 * guard and the per-category list cache. loadSeries or loadSeriesByCategory reset paging, and
 * loadMoreSeries then appends pages. loadAllEpisodes seeds episodesState, which loadSeasonEpisodes
 * later filters or fetches per season.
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
import com.obbedex.smartgoiptv.data.repository.SeriesRepository
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.Pagination
import com.obbedex.smartgoiptv.network.models.Series
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * ViewModel for Series screens
 * Manages state and API calls for series browsing
 *
 * Features:
 *  - Cancel-before-relaunch: the categories, series and featured loads cancel their previous job
 *    so stale coroutines never write to state variables after they've been superseded
 */
class SeriesViewModel(private val context: Context? = null) : ViewModel() {

    /**
     * The view model creates its own repository, and every network load in this class goes through
     * this one instance.
     */
    private val seriesRepository = SeriesRepository()

    // Prevent multiple initializations
    private var hasInitialized = false

    // Persists series+pagination across screen re-navigations (bounded)
    private val seriesByCategoryCache = boundedMapOf<Int?, Pair<List<Series>, Pagination?>>(50)

    /**
     * Stays null when the view model is built without a Context, and loadRecentSeries then reports
     * an error instead of reading history.
     */
    private var watchHistoryManager: WatchHistoryManager? = null

    // ── Job references for cancel-before-relaunch ─────────────────────────────
    private var loadCategoriesJob: Job? = null
    /**
     * Shared by loadSeries and loadSeriesByCategory, so starting or serving a list from either one
     * cancels a list fetch still running from the other.
     */
    private var loadSeriesJob: Job? = null
    /**
     * Cancelled on each loadSeriesDetails call so a slower response for a previously opened series
     * can't overwrite the newer one.
     */
    private var loadDetailsJob: Job? = null
    private var loadFeaturedJob: Job? = null
    /**
     * loadAllEpisodes cancels both this job and loadSeasonEpisodesJob, because the full result
     * also sets episodesState.
     */
    private var loadAllEpisodesJob: Job? = null
    private var loadSeasonEpisodesJob: Job? = null
    private var loadTopRatedJob: Job? = null
    private var loadTrendingJob: Job? = null
    private var loadRecentlyAddedJob: Job? = null

    // Season picked while all episodes are still loading
    private var requestedSeason: Int? = null

    init {
        // Initialize watch history manager if context provided
        context?.let {
            // Obtained once at construction, so a view model built without a Context has no
            // history source for its lifetime.
            watchHistoryManager = WatchHistoryManager.getInstance(it)
        }
    }

    // State holders
    var categoriesState by mutableStateOf<SeriesCategoriesState>(SeriesCategoriesState.Loading)
        private set

    var seriesState by mutableStateOf<SeriesListState>(SeriesListState.Loading)
        private set

    var seriesDetailsState by mutableStateOf<SeriesDetailsState>(SeriesDetailsState.Loading)
        private set

    var episodesState by mutableStateOf<EpisodesState>(EpisodesState.Loading)
        private set

    var allEpisodesState by mutableStateOf<AllEpisodesState>(AllEpisodesState.Loading)
        private set

    // Discovery states
    var topRatedSeriesState by mutableStateOf<DiscoverySeriesState>(DiscoverySeriesState.Loading)
        private set

    var latestAddedSeriesState by mutableStateOf<DiscoverySeriesState>(DiscoverySeriesState.Loading)
        private set

    var trendingSeriesState by mutableStateOf<DiscoverySeriesState>(DiscoverySeriesState.Loading)
        private set

    var featuredSeriesState by mutableStateOf<DiscoverySeriesState>(DiscoverySeriesState.Loading)
        private set

    var recentSeriesState by mutableStateOf<DiscoverySeriesState>(DiscoverySeriesState.Loading)
        private set

    /**
     * One slot for the episode stream; each loadEpisodeStream call resets it to Loading before the
     * request.
     */
    var episodeStreamState by mutableStateOf<StreamState>(StreamState.Loading)
        private set

    // Pagination state
    private var currentPage = 1
    /**
     * Recomputed as pagination != null && currentPage < pagination.pages; for example, with pages
     * = 3 it is true after page 1 and false after page 3, and a null pagination stops paging at
     * once.
     */
    private var hasMorePages = true
    /**
     * Checked at the top of loadMoreSeries so a scroll that fires twice doesn't request the same
     * next page twice.
     */
    var isLoadingMore by mutableStateOf(false)
        private set

    /**
     * Initialize ViewModel (runs only once until forceReload)
     */
    fun initializeIfNeeded() {
        // Flag is set before the loads start, so a second call made while they are still running
        // does nothing.
        if (!hasInitialized) {
            hasInitialized = true
            loadCategories()
            loadFeaturedSeries()
            loadDiscoveryData()
            loadRecentSeries()
        }
    }

    /** Force reload: clears cache + initialization guard */
    fun forceReload() {
        hasInitialized = false
        seriesByCategoryCache.clear()
        // Resetting these two to Loading is required because loadCategories and loadFeaturedSeries
        // return early on Success; without the reset the reload would skip them. AppCache
        // categories are not cleared here, so loadCategories shows them again while refetching.
        categoriesState = SeriesCategoriesState.Loading
        featuredSeriesState = DiscoverySeriesState.Loading
        initializeIfNeeded()
    }

    /**
     * Load series categories
     * Uses AppCache for instant results on re-navigation
     * Region-aware: passes user's region for proper categorization
     */
    fun loadCategories() {
        // Don't reload if already loaded
        if (categoriesState is SeriesCategoriesState.Success) return

        // Show cached data immediately (no spinner)
        AppCache.getSeriesCategories()?.let {
            // Cached categories are shown at once, but the refresh below still runs because the
            // early-return check happened before this assignment.
            categoriesState = SeriesCategoriesState.Success(it)
        }

        // Cancels a refresh still running so two responses can't race to write categoriesState and
        // AppCache.
        loadCategoriesJob?.cancel()
        loadCategoriesJob = viewModelScope.launch {
            if (categoriesState !is SeriesCategoriesState.Success) {
                categoriesState = SeriesCategoriesState.Loading
            }

            // Get user's region for categorization
            val userRegion = context?.let { AppSettingsManager.getInstance(it).userRegion }

            // Region is null when there is no Context, and the repository is then called without a
            // region.
            when (val result = seriesRepository.getCategories(region = userRegion)) {
                is ApiResult.Success -> {
                    AppCache.setSeriesCategories(result.data)
                    categoriesState = SeriesCategoriesState.Success(result.data)
                }
                is ApiResult.Error -> {
                    // Keep cache if we have it
                    if (categoriesState !is SeriesCategoriesState.Success) {
                        // An error is shown only when nothing usable is displayed; cached
                        // categories stay visible if the refresh fails.
                        categoriesState = SeriesCategoriesState.Error(result.error.message)
                    }
                }
                is ApiResult.Exception -> {
                    if (categoriesState !is SeriesCategoriesState.Success) {
                        categoriesState = SeriesCategoriesState.Error("Network error. Please try again.")
                    }
                }
            }
        }
    }

    /**
     * Load all series with optional category filter
     * Uses a per-category cache so re-navigation to a previously loaded category is instant.
     */
    fun loadSeries(categoryId: Int? = null, search: String? = null) {
        // Serve from cache instantly (only for non-search queries)
        if (search == null) {
            // A cache hit cancels any list fetch in flight so it can't later replace the cached
            // list. The cache holds only the first-page result, so paging restarts at page 1; e.g.
            // cached pages = 4 gives hasMorePages = true and the next loadMoreSeries asks for page
            // 2.
            seriesByCategoryCache[categoryId]?.let { (series, pagination) ->
                currentPage = 1
                hasMorePages = pagination != null && currentPage < pagination.pages
                loadSeriesJob?.cancel()
                seriesState = SeriesListState.Success(series, pagination)
                return
            }
        }

        // Searches and cache misses reach this point; search results are fetched every time and
        // never stored.
        loadSeriesJob?.cancel()
        loadSeriesJob = viewModelScope.launch {
            seriesState = SeriesListState.Loading
            currentPage = 1
            // Reset before the request so a loadMoreSeries call during the fetch isn't blocked by
            // the previous list's hasMorePages being false.
            hasMorePages = true

            when (val result = seriesRepository.getSeries(
                categoryId = categoryId,
                search = search,
                page = currentPage
            )) {
                is ApiResult.Success -> {
                    val (series, pagination) = result.data
                    hasMorePages = pagination != null && currentPage < pagination.pages
                    // Only cache non-search results
                    if (search == null) {
                        // A null categoryId is a valid key here and stores the unfiltered list.
                        seriesByCategoryCache[categoryId] = Pair(series, pagination)
                    }
                    seriesState = SeriesListState.Success(series, pagination)
                }
                is ApiResult.Error -> {
                    seriesState = SeriesListState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    seriesState = SeriesListState.Error("Network error. Please try again.")
                }
                else -> {
                    seriesState = SeriesListState.Error("Unexpected error occurred")
                }
            }
        }
    }

    /**
     * Load series by category
     */
    fun loadSeriesByCategory(categoryId: Int) {
        // Serve from cache instantly
        seriesByCategoryCache[categoryId]?.let { (series, pagination) ->
            loadSeriesJob?.cancel()
            // Same cache-first flow as loadSeries without a search term, so every result from this
            // method is cacheable.
            currentPage = 1
            hasMorePages = pagination != null && currentPage < pagination.pages
            seriesState = SeriesListState.Success(series, pagination)
            return
        }

        loadSeriesJob?.cancel()
        loadSeriesJob = viewModelScope.launch {
            seriesState = SeriesListState.Loading
            currentPage = 1
            hasMorePages = true

            when (val result = seriesRepository.getSeries(
                categoryId = categoryId,
                search = null,
                page = currentPage
            )) {
                is ApiResult.Success -> {
                    val (series, pagination) = result.data
                    hasMorePages = pagination != null && currentPage < pagination.pages
                    seriesByCategoryCache[categoryId] = Pair(series, pagination)
                    seriesState = SeriesListState.Success(series, pagination)
                }
                is ApiResult.Error -> {
                    seriesState = SeriesListState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    seriesState = SeriesListState.Error("Network error. Please try again.")
                }
                else -> {
                    seriesState = SeriesListState.Error("Unexpected error occurred")
                }
            }
        }
    }

    /**
     * Load more series (pagination)
     */
    fun loadMoreSeries(categoryId: Int? = null, search: String? = null) {
        // Returns without a request while a page is loading or after the last page was reached.
        if (isLoadingMore || !hasMorePages) return

        // This launch isn't kept in a job field, so a later loadSeries doesn't cancel it; the
        // identity check below keeps its result off a list that has since been replaced.
        viewModelScope.launch {
            isLoadingMore = true
            // With currentPage = 2 this requests page 3, and currentPage moves to 3 only if the
            // page is appended.
            val nextPage = currentPage + 1
            // The state object itself is captured, not its list, so the check after the request
            // compares references.
            val startState = seriesState

            when (val result = seriesRepository.getSeries(
                categoryId = categoryId,
                search = search,
                page = nextPage
            )) {
                is ApiResult.Success -> {
                    val (newSeries, pagination) = result.data
                    // The page is appended only while the list is still the one shown when the
                    // request started. If a reload or category switch replaced it meanwhile, the
                    // page is dropped and currentPage stays.
                    val currentState = seriesState
                    // Uses === rather than equality: a cache hit builds a new Success even for the
                    // same list, so switching away and back still drops this page.
                    if (currentState is SeriesListState.Success && currentState === startState) {
                        // Append new series to existing list
                        val updatedSeries = currentState.series + newSeries
                        seriesState = SeriesListState.Success(updatedSeries, pagination)
                        currentPage = nextPage
                        hasMorePages = pagination != null && currentPage < pagination.pages
                    }
                }
                is ApiResult.Error -> {
                    // Keep existing data on error
                }
                is ApiResult.Exception -> {
                    // Keep existing data on error
                }
                else -> {}
            }

            // Cleared after every outcome, including dropped pages and errors; on error
            // currentPage is unchanged, so the next call retries the same page.
            isLoadingMore = false
        }
    }

    /**
     * Load series details
     */
    fun loadSeriesDetails(seriesId: Int) {
        loadDetailsJob?.cancel()
        loadDetailsJob = viewModelScope.launch {
            seriesDetailsState = SeriesDetailsState.Loading

            when (val result = seriesRepository.getSeriesDetails(seriesId)) {
                is ApiResult.Success -> {
                    seriesDetailsState = SeriesDetailsState.Success(result.data)
                }
                is ApiResult.Error -> {
                    seriesDetailsState = SeriesDetailsState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    seriesDetailsState = SeriesDetailsState.Error("Network error. Please try again.")
                }
                else -> {
                    seriesDetailsState = SeriesDetailsState.Error("Unexpected error occurred")
                }
            }
        }
    }

    /**
     * Load all episodes for a series (grouped by season)
     */
    fun loadAllEpisodes(seriesId: Int) {
        // Cleared so a season picked while a previous series was loading doesn't decide which
        // season this series opens on.
        requestedSeason = null
        loadSeasonEpisodesJob?.cancel()
        loadAllEpisodesJob?.cancel()
        loadAllEpisodesJob = viewModelScope.launch {
            allEpisodesState = AllEpisodesState.Loading

            // The result is a map keyed by the season number as a string, which is why lookups
            // here and in loadSeasonEpisodes call toString().
            when (val result = seriesRepository.getSeriesEpisodes(seriesId)) {
                is ApiResult.Success -> {
                    allEpisodesState = AllEpisodesState.Success(result.data)
                    // Initialize episodesState with the season picked meanwhile, or the first season
                    val firstSeason = result.data[(requestedSeason ?: 1).toString()] ?: emptyList()
                    episodesState = EpisodesState.Success(firstSeason)
                }
                is ApiResult.Error -> {
                    allEpisodesState = AllEpisodesState.Error(result.error.message)
                    // episodesState takes the same failure so the season list doesn't stay on
                    // Loading when the full load fails.
                    episodesState = EpisodesState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    allEpisodesState = AllEpisodesState.Error("Network error. Please try again.")
                    episodesState = EpisodesState.Error("Network error. Please try again.")
                }
                else -> {
                    allEpisodesState = AllEpisodesState.Error("Unexpected error occurred")
                    episodesState = EpisodesState.Error("Unexpected error occurred")
                }
            }
        }
    }

    /**
     * Load episodes for a specific season
     * If all episodes already loaded, filter from cache. Otherwise fetch from API.
     */
    fun loadSeasonEpisodes(seriesId: Int, seasonNumber: Int) {
        // If all episodes already loaded, filter from cache - synchronous
        val currentAllEpisodesState = allEpisodesState
        // Once the full episode map is loaded, switching seasons needs no request and updates
        // episodesState synchronously.
        if (currentAllEpisodesState is AllEpisodesState.Success) {
            val seasonEpisodes = currentAllEpisodesState.episodesBySeason[seasonNumber.toString()] ?: emptyList()
            episodesState = EpisodesState.Success(seasonEpisodes)
            return
        }

        // Fallback: fetch season from API
        requestedSeason = seasonNumber
        // requestedSeason is recorded before this fetch so that, if loadAllEpisodes finishes
        // later, it opens this same season instead of season 1.
        loadSeasonEpisodesJob?.cancel()
        loadSeasonEpisodesJob = viewModelScope.launch {
            episodesState = EpisodesState.Loading

            // Only the episodes of this one season are requested while the full map is still
            // loading or has failed.
            when (val result = seriesRepository.getSeasonEpisodes(seriesId, seasonNumber)) {
                is ApiResult.Success -> {
                    episodesState = EpisodesState.Success(result.data)
                }
                is ApiResult.Error -> {
                    episodesState = EpisodesState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    episodesState = EpisodesState.Error("Network error. Please try again.")
                }
                else -> {
                    episodesState = EpisodesState.Error("Unexpected error occurred")
                }
            }
        }
    }

    /**
     * Load the stream of one episode (for episodes that carry no sourceUrl)
     */
    fun loadEpisodeStream(episodeId: Int) {
        // Not kept in a job field, so rapid calls for different episodes each run to completion
        // and write the same state.
        viewModelScope.launch {
            episodeStreamState = StreamState.Loading
            when (val result = seriesRepository.getEpisodeStream(episodeId)) {
                is ApiResult.Success -> episodeStreamState = StreamState.Success(result.data)
                is ApiResult.Error -> episodeStreamState = StreamState.Error(result.error.message)
                is ApiResult.Exception -> episodeStreamState = StreamState.Error("Network error. Please try again.")
                else -> episodeStreamState = StreamState.Error("Unexpected error occurred")
            }
        }
    }

    /**
     * Load discovery series data for home screen
     */
    private fun loadDiscoveryData() {
        // Three independent coroutines; one rail failing leaves the other two unaffected.
        loadTopRatedSeries()
        loadLatestAddedSeries()
        loadTrendingSeries()
    }

    /**
     * Load top rated series
     */
    fun loadTopRatedSeries(limit: Int = 20) {
        // Each call starts a new request and resets this rail to Loading; the limit is passed
        // unchanged to the repository.
        viewModelScope.launch {
            topRatedSeriesState = DiscoverySeriesState.Loading
            when (val result = seriesRepository.getTopRatedSeries(limit)) {
                is ApiResult.Success -> topRatedSeriesState = DiscoverySeriesState.Success(result.data)
                is ApiResult.Error -> topRatedSeriesState = DiscoverySeriesState.Error(result.error.message)
                is ApiResult.Exception -> topRatedSeriesState = DiscoverySeriesState.Error("Network error. Please try again.")
                else -> topRatedSeriesState = DiscoverySeriesState.Error("Unexpected error occurred")
            }
        }
    }

    /**
     * Load latest added series
     */
    fun loadLatestAddedSeries(limit: Int = 20) {
        viewModelScope.launch {
            latestAddedSeriesState = DiscoverySeriesState.Loading
            when (val result = seriesRepository.getLatestAddedSeries(limit)) {
                is ApiResult.Success -> latestAddedSeriesState = DiscoverySeriesState.Success(result.data)
                is ApiResult.Error -> latestAddedSeriesState = DiscoverySeriesState.Error(result.error.message)
                is ApiResult.Exception -> latestAddedSeriesState = DiscoverySeriesState.Error("Network error. Please try again.")
                else -> latestAddedSeriesState = DiscoverySeriesState.Error("Unexpected error occurred")
            }
        }
    }

    /**
     * Load trending series
     */
    fun loadTrendingSeries(limit: Int = 20) {
        viewModelScope.launch {
            trendingSeriesState = DiscoverySeriesState.Loading
            when (val result = seriesRepository.getTrendingSeries(limit)) {
                is ApiResult.Success -> trendingSeriesState = DiscoverySeriesState.Success(result.data)
                is ApiResult.Error -> trendingSeriesState = DiscoverySeriesState.Error(result.error.message)
                is ApiResult.Exception -> trendingSeriesState = DiscoverySeriesState.Error("Network error. Please try again.")
                else -> trendingSeriesState = DiscoverySeriesState.Error("Unexpected error occurred")
            }
        }
    }

    /**
     * Load hero/featured series for carousel
     */
    fun loadFeaturedSeries() {
        // Keep featured series already loaded in this session
        if (featuredSeriesState is DiscoverySeriesState.Success) return
        // Only reached when featured series aren't loaded yet; forceReload resets the state so
        // this check lets it through again.
        loadFeaturedJob?.cancel()
        loadFeaturedJob = viewModelScope.launch {
            featuredSeriesState = DiscoverySeriesState.Loading
            when (val result = seriesRepository.getFeaturedSeries()) {
                is ApiResult.Success -> featuredSeriesState = DiscoverySeriesState.Success(result.data)
                is ApiResult.Error -> featuredSeriesState = DiscoverySeriesState.Error(result.error.message)
                is ApiResult.Exception -> featuredSeriesState = DiscoverySeriesState.Error("Network error. Please try again.")
                else -> featuredSeriesState = DiscoverySeriesState.Error("Unexpected error occurred")
            }
        }
    }

    /**
     * Load recently watched series from watch history
     * Fetches the series for the watched IDs from the repository
     */
    fun loadRecentSeries(limit: Int = 10) {
        // Runs on every call, including from initializeIfNeeded, and isn't cancelled by
        // cancelAllRequests.
        viewModelScope.launch {
            recentSeriesState = DiscoverySeriesState.Loading

            val manager = watchHistoryManager
            if (manager == null) {
                // A missing Context makes this an error rather than an empty rail.
                recentSeriesState = DiscoverySeriesState.Error("History manager not initialized")
                return@launch
            }

            try {
                // Get history items and filter for series only
                val history = manager.getHistory(limit)
                val seriesHistory = history.filter {
                    it.contentType == "series" || it.contentType == "episode"
                }

                if (seriesHistory.isEmpty()) {
                    recentSeriesState = DiscoverySeriesState.Success(emptyList())
                    return@launch
                }

                // Extract unique series IDs from history
                val seriesIds = seriesHistory.map { it.contentId }.distinct()

                // Fetch actual series details from API
                when (val result = seriesRepository.getSeriesByIds(seriesIds)) {
                    is ApiResult.Success -> {
                        // The rail shows the repository's result list for the collected IDs.
                        recentSeriesState = DiscoverySeriesState.Success(result.data)
                    }
                    is ApiResult.Error -> {
                        recentSeriesState = DiscoverySeriesState.Error(result.error.message)
                    }
                    is ApiResult.Exception -> {
                        recentSeriesState = DiscoverySeriesState.Error("Network error. Please try again.")
                    }
                    else -> {
                        recentSeriesState = DiscoverySeriesState.Error("Unexpected error occurred")
                    }
                }
            } catch (e: Exception) {
                // Exceptions thrown while reading history or fetching end here and become a
                // generic error state instead of escaping the coroutine.
                e.printStackTrace()
                recentSeriesState = DiscoverySeriesState.Error("Failed to load recent series")
            }
        }
    }

    /**
     * Retry loading categories
     */
    fun retryCategories() {
        // Because loadCategories returns early on Success, this only triggers a fetch when
        // categories are in Loading or Error.
        loadCategories()
    }

    /**
     * Retry loading series
     */
    fun retrySeries(categoryId: Int? = null, search: String? = null) {
        // A retry without a search term for a category already in the cache returns the cached
        // list without a request.
        loadSeries(categoryId, search)
    }

    /**
     * Retry loading series details
     */
    fun retrySeriesDetails(seriesId: Int) {
        loadSeriesDetails(seriesId)
    }

    /**
     * Retry loading episodes for a season
     */
    fun retryEpisodes(seriesId: Int, seasonNumber: Int) {
        // When the full episode map is loaded, the retry just reads that season from it.
        loadSeasonEpisodes(seriesId, seasonNumber)
    }

    /**
     * Cancel all tracked pending requests
     */
    fun cancelAllRequests() {
        // Only jobs stored by their load methods are cancelled here; the coroutines launched by
        // loadMoreSeries, loadEpisodeStream, loadRecentSeries and the three discovery rails are
        // not held in these fields.
        loadSeriesJob?.cancel()
        loadDetailsJob?.cancel()
        loadCategoriesJob?.cancel()
        loadAllEpisodesJob?.cancel()
        loadSeasonEpisodesJob?.cancel()
        loadTopRatedJob?.cancel()
        loadTrendingJob?.cancel()
        loadRecentlyAddedJob?.cancel()
        loadFeaturedJob?.cancel()
    }

    override fun onCleared() {
        super.onCleared()
        // Called after super.onCleared(); viewModelScope itself is also cancelled when a ViewModel
        // is cleared.
        cancelAllRequests()
    }
}
