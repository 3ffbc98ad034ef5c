/*
 * Holds the Compose-observable state for the live TV screens and fills it from LiveTvRepository
 * through coroutines in viewModelScope. Each section keeps its own job, and each loader cancels
 * that job before starting a new one, so only the latest request for a section writes its state.
 * Channel lists are read in three tiers: the in-memory per-category map, then AppCache, then the
 * network. Cached data is shown at once and the fetched result replaces it. For categories and
 * channels, an error is shown only when no Success is on screen. The other sections show their
 * errors directly. initializeIfNeeded starts the first loads. Without a Context, watch history,
 * usage tracking and the region lookup are skipped.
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
import com.obbedex.smartgoiptv.data.local.CategoryUsageTracker
import com.obbedex.smartgoiptv.data.local.WatchHistoryManager
import com.obbedex.smartgoiptv.data.repository.LiveTvRepository
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.LiveTvChannel
import com.obbedex.smartgoiptv.network.models.Pagination
import com.obbedex.smartgoiptv.network.models.StreamResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The context is optional. When it is null, both managers stay null: recent channels ends in
 * Error, prefetchTopFive returns early, category opens are not recorded, and getCategories
 * receives a null region.
 */
class LiveTvViewModel(private val context: Context? = null) : ViewModel() {
    var categoriesState by mutableStateOf<LiveTvCategoriesState>(LiveTvCategoriesState.Loading)
        private set

    var channelsState by mutableStateOf<ChannelsState>(ChannelsState.Loading)
        private set

    /**
     * Set true before the request and false after the result is handled, by loadChannels and
     * loadChannelsByCategory only. loadMoreChannels never touches it.
     */
    var isLoadingChannels by mutableStateOf(false)
        private set

    var channelDetailsState by mutableStateOf<ChannelDetailsState>(ChannelDetailsState.Loading)
        private set

    var epgState by mutableStateOf<EPGState>(EPGState.Loading)
        private set

    var popularChannelsState by mutableStateOf<PopularChannelsState>(PopularChannelsState.Loading)
        private set

    var featuredChannelsState by mutableStateOf<FeaturedChannelsState>(FeaturedChannelsState.Loading)
        private set

    var recentChannelsState by mutableStateOf<RecentChannelsState>(RecentChannelsState.Loading)
        private set

    var streamState by mutableStateOf<StreamState>(StreamState.Loading)
        private set

    private val liveTvRepository = LiveTvRepository()
    private var watchHistoryManager: WatchHistoryManager? = null
    private var categoryUsageTracker: CategoryUsageTracker? = null

    /**
     * Guards initializeIfNeeded so it runs once. forceReload clears it to allow a rerun.
     */
    private var hasInitialized = false

    /**
     * Each job field below is cancelled before its replacement is assigned, so an older request
     * for the same section cannot finish after a newer one and overwrite its state.
     */
    private var loadChannelsJob: Job? = null
    private var loadCategoriesJob: Job? = null
    private var loadPopularChannelsJob: Job? = null
    private var loadRecentChannelsJob: Job? = null
    private var loadChannelDetailsJob: Job? = null
    private var loadEpgJob: Job? = null
    private var loadStreamJob: Job? = null
    private var loadFeaturedJob: Job? = null
    private var focusPrefetchJob: Job? = null
    private var topFivePrefetchJob: Job? = null

    /**
     * Ids currently being prefetched. Set.add returns false for an id already present, so a second
     * prefetch of the same category is skipped. The id is removed in a finally block, so it is
     * cleared on success, failure and cancellation alike.
     */
    private val prefetchInFlight = mutableSetOf<Int>()

    /**
     * A null key holds the list loaded without a category. Entries written by the batch prefetch
     * carry a null Pagination.
     */
    private val channelsByCategoryCache = boundedMapOf<Int?, Pair<List<LiveTvChannel>, Pagination?>>(10)
    /**
     * Stream responses by channel id, filled by loadChannelStream and preloadAdjacentStreams and
     * reused without a network call.
     */
    private val streamCache = boundedMapOf<Int, StreamResponse>(10)

    init {
        if (context != null) {
            watchHistoryManager = WatchHistoryManager.getInstance(context)
            categoryUsageTracker = CategoryUsageTracker.getInstance(context)
        }
    }

    private fun recordCategoryOpen(categoryId: Int) {
        // Ids of zero or below are never recorded, so the tracker that feeds topN in
        // prefetchTopFive sees only positive ids.
        if (categoryId <= 0) return
        categoryUsageTracker?.recordOpen(categoryId)
    }

    fun initializeIfNeeded() {
        if (!hasInitialized) {
            hasInitialized = true
            loadCategories()

            // Prefetch the five most-used categories; the batch request starts after a 400ms delay.
            prefetchTopFive()

            // The featured, popular and recent rows wait 3000 ms, so the categories request and
            // the top-five prefetch go out first.
            viewModelScope.launch {
                delay(3000)
                loadFeaturedChannels()
                loadPopularChannels()
                loadRecentChannels()
            }
        }
    }

    /**
     * Returns early for a non-positive id, an id already in either cache, or one already in
     * flight. A success fills both caches but never touches channelsState. A failure stores
     * nothing, so a later focus can try again.
     */
    fun prefetchCategory(categoryId: Int) {
        if (categoryId <= 0) return
        if (channelsByCategoryCache.containsKey(categoryId)) return
        if (AppCache.getLiveTvChannels(categoryId) != null) return
        if (!prefetchInFlight.add(categoryId)) return

        viewModelScope.launch {
            try {
                // Page 1 with 500 per page, the same request loadChannelsByCategory makes, so a
                // prefetched entry matches what that call would store.
                val result = liveTvRepository.getChannels(categoryId, 1, 500)
                if (result is ApiResult.Success) {
                    val (channels, pagination) = result.data
                    channelsByCategoryCache[categoryId] = channels to pagination
                    AppCache.setLiveTvChannels(categoryId, channels, pagination)
                }
            } finally {
                prefetchInFlight.remove(categoryId)
            }
        }
    }

    /**
     * Takes up to five ids from the tracker and drops those already cached. For example, if the
     * top ids are [3, 7, 9] and 7 is cached, one batch request covers [3, 9]. Because the previous
     * job is cancelled, a repeat call within the 400 ms wait restarts the wait.
     */
    fun prefetchTopFive() {
        val tracker = categoryUsageTracker ?: return
        val top = tracker.topN(5)
        if (top.isEmpty()) return

        val needed = top.filterNot {
            channelsByCategoryCache.containsKey(it) || AppCache.getLiveTvChannels(it) != null
        }
        if (needed.isEmpty()) return

        topFivePrefetchJob?.cancel()
        topFivePrefetchJob = viewModelScope.launch {
            delay(400)
            val result = liveTvRepository.getChannelsBatch(needed)
            if (result is ApiResult.Success) {
                result.data.forEach { (catId, channels) ->
                    channelsByCategoryCache[catId] = channels to null
                    AppCache.setLiveTvChannels(catId, channels, null)
                }
            }
        }
    }

    /**
     * Setting categories and featured back to Loading is required, because loadCategories and
     * loadFeaturedChannels return early on Success. AppCache is not cleared, so loadCategories
     * still shows the AppCache categories at once while it fetches fresh ones.
     */
    fun forceReload() {
        hasInitialized = false
        channelsByCategoryCache.clear()
        categoriesState = LiveTvCategoriesState.Loading
        featuredChannelsState = FeaturedChannelsState.Loading
        initializeIfNeeded()
    }

    fun loadCategories() {
        // Once categories are in Success, a call does nothing. forceReload is the route to a fresh
        // fetch.
        if (categoriesState is LiveTvCategoriesState.Success) return
        val cached = AppCache.getLiveTvCategories()
        if (cached != null) categoriesState = LiveTvCategoriesState.Success(cached)

        loadCategoriesJob?.cancel()
        loadCategoriesJob = viewModelScope.launch {
            // Loading is set only when nothing is cached, so a cached list is not blanked while
            // the fetch runs.
            if (categoriesState !is LiveTvCategoriesState.Success) {
                categoriesState = LiveTvCategoriesState.Loading
            }
            val region = context?.let { AppSettingsManager.getInstance(it).userRegion }
            when (val result = liveTvRepository.getCategories(region)) {
                is ApiResult.Success -> {
                    AppCache.setLiveTvCategories(result.data)
                    categoriesState = LiveTvCategoriesState.Success(result.data)
                }
                is ApiResult.Error -> {
                    // A failed refresh keeps cached categories on screen. Only an empty screen
                    // shows the error.
                    if (categoriesState !is LiveTvCategoriesState.Success) {
                        categoriesState = LiveTvCategoriesState.Error(result.error.message)
                    }
                }
                is ApiResult.Exception -> {
                    if (categoriesState !is LiveTvCategoriesState.Success) {
                        categoriesState = LiveTvCategoriesState.Error("Network error. Please try again.")
                    }
                }
            }
        }
    }

    /**
     * For page 1, the list comes from the memory map, then AppCache (which is copied into the
     * map), otherwise Loading, and the fetch still runs. For later pages the current state stays
     * until the result replaces the whole list. The result is not appended, and it is not cached.
     */
    fun loadChannels(categoryId: Int? = null, page: Int = 1, perPage: Int = 500) {
        if (page == 1) {
            channelsByCategoryCache[categoryId]?.let { (channels, pagination) ->
                channelsState = ChannelsState.Success(channels, pagination)
            } ?: run {
                AppCache.getLiveTvChannels(categoryId)?.let { (channels, pagination) ->
                    channelsByCategoryCache[categoryId] = channels to pagination
                    channelsState = ChannelsState.Success(channels, pagination)
                } ?: run {
                    channelsState = ChannelsState.Loading
                }
            }
        }

        // Cancelling here stops a previous category's reply from overwriting the list for the
        // category now requested.
        loadChannelsJob?.cancel()

        loadChannelsJob = viewModelScope.launch {
            if (channelsState !is ChannelsState.Success) {
                channelsState = ChannelsState.Loading
            }

            isLoadingChannels = true

            when (val result = liveTvRepository.getChannels(categoryId, page, perPage)) {
                is ApiResult.Success -> {
                    val (channels, pagination) = result.data
                    // Only page 1 is cached, so every cache entry for a category holds its first
                    // page.
                    if (page == 1) {
                        channelsByCategoryCache[categoryId] = channels to pagination
                        AppCache.setLiveTvChannels(categoryId, channels, pagination)
                    }
                    channelsState = ChannelsState.Success(channels, pagination)
                }

                is ApiResult.Error -> {
                    // A failed refresh over a cached list leaves that list in place.
                    if (channelsState !is ChannelsState.Success) {
                        channelsState = ChannelsState.Error(result.error.message)
                    }
                }

                is ApiResult.Exception -> {
                    if (channelsState !is ChannelsState.Success) {
                        channelsState = ChannelsState.Error("Network error. Please try again.")
                    }
                }

                else -> {
                    if (channelsState !is ChannelsState.Success) {
                        channelsState = ChannelsState.Error("Unexpected error occurred")
                    }
                }
            }

            isLoadingChannels = false
        }
    }

    /**
     * Works like loadChannels for page 1 with 500 per page, but it also records the open for usage
     * ranking. It always refetches, even on a cache hit, and the cached list stays shown
     * meanwhile.
     */
    fun loadChannelsByCategory(categoryId: Int) {
        recordCategoryOpen(categoryId)

        channelsByCategoryCache[categoryId]?.let { (channels, pagination) ->
            channelsState = ChannelsState.Success(channels, pagination)
        } ?: run {
            AppCache.getLiveTvChannels(categoryId)?.let { (channels, pagination) ->
                channelsByCategoryCache[categoryId] = channels to pagination
                channelsState = ChannelsState.Success(channels, pagination)
            } ?: run {
                channelsState = ChannelsState.Loading
            }
        }

        loadChannelsJob?.cancel()

        loadChannelsJob = viewModelScope.launch {
            if (channelsState !is ChannelsState.Success) {
                channelsState = ChannelsState.Loading
            }

            isLoadingChannels = true

            when (val result = liveTvRepository.getChannels(categoryId = categoryId, page = 1, perPage = 500)) {
                is ApiResult.Success -> {
                    val (channels, pagination) = result.data
                    channelsByCategoryCache[categoryId] = channels to pagination
                    AppCache.setLiveTvChannels(categoryId, channels, pagination)
                    channelsState = ChannelsState.Success(channels, pagination)
                }

                is ApiResult.Error -> {
                    if (channelsState !is ChannelsState.Success) {
                        channelsState = ChannelsState.Error(result.error.message)
                    }
                }

                is ApiResult.Exception -> {
                    if (channelsState !is ChannelsState.Success) {
                        channelsState = ChannelsState.Error("Network error. Please try again.")
                    }
                }

                else -> {
                    if (channelsState !is ChannelsState.Success) {
                        channelsState = ChannelsState.Error("Unexpected error occurred")
                    }
                }
            }

            isLoadingChannels = false
        }
    }

    /**
     * Runs only while a Success is shown, and appends to the list captured at launch if that list
     * is still shown. For example, 500 shown plus 500 fetched gives 1,000. Errors leave the current
     * list untouched, and the result is not cached.
     */
    fun loadMoreChannels(categoryId: Int? = null, page: Int, perPage: Int = 500) {
        viewModelScope.launch {
            // The captured state is compared by identity below to detect whether another load
            // replaced the list during the request.
            val currentState = channelsState
            if (currentState is ChannelsState.Success) {
                when (val result = liveTvRepository.getChannels(categoryId, page, perPage)) {
                    is ApiResult.Success -> {
                        val (newChannels, pagination) = result.data
                        // Sized to old plus new, so the copy is made without regrowing.
                        val updatedChannels = ArrayList<LiveTvChannel>(
                            currentState.channels.size + newChannels.size
                        ).apply {
                            addAll(currentState.channels)
                            addAll(newChannels)
                        }
                        // If loadChannels or loadChannelsByCategory set a new state while the
                        // request ran, the page is dropped rather than merged into another
                        // category's list.
                        if (channelsState === currentState) {
                            channelsState = ChannelsState.Success(updatedChannels, pagination)
                        }
                    }

                    is ApiResult.Error -> Unit
                    is ApiResult.Exception -> Unit
                }
            }
        }
    }

    /**
     * Always resets to Loading first, so the previous channel's details never show under a new id.
     */
    fun loadChannelDetails(channelId: Int) {
        loadChannelDetailsJob?.cancel()
        loadChannelDetailsJob = viewModelScope.launch {
            channelDetailsState = ChannelDetailsState.Loading

            when (val result = liveTvRepository.getChannelDetails(channelId)) {
                is ApiResult.Success -> {
                    channelDetailsState = ChannelDetailsState.Success(result.data)
                }

                is ApiResult.Error -> {
                    channelDetailsState = ChannelDetailsState.Error(result.error.message)
                }

                is ApiResult.Exception -> {
                    channelDetailsState = ChannelDetailsState.Error("Network error. Please try again.")
                }

                else -> {
                    channelDetailsState = ChannelDetailsState.Error("Unexpected error occurred")
                }
            }
        }
    }

    fun loadEPG(channelId: Int, date: String? = null) {
        // A newer request replaces one still in flight, so an older channel's reply never lands
        // after it.
        loadEpgJob?.cancel()
        loadEpgJob = viewModelScope.launch {
            epgState = EPGState.Loading

            when (val result = liveTvRepository.getEpg(channelId, date)) {
                is ApiResult.Success -> {
                    epgState = EPGState.Success(result.data.programs)
                }

                is ApiResult.Error -> {
                    epgState = EPGState.Error(result.error.message)
                }

                is ApiResult.Exception -> {
                    epgState = EPGState.Error("Network error. Please try again.")
                }

                else -> {
                    epgState = EPGState.Error("Unexpected error occurred")
                }
            }
        }
    }

    fun loadChannelStream(channelId: Int, quality: String = "auto") {
        // On a cache hit, any pending stream fetch is cancelled so it cannot replace this state
        // later, and no request is made. The cache is keyed by channel id only, so a cached stream
        // is returned whatever quality is asked for.
        streamCache[channelId]?.let {
            loadStreamJob?.cancel()
            streamState = StreamState.Success(it)
            return
        }
        loadStreamJob?.cancel()

        loadStreamJob = viewModelScope.launch {
            streamState = StreamState.Loading

            when (val result = liveTvRepository.getChannelStream(channelId, quality)) {
                is ApiResult.Success -> {
                    // Only successful responses are cached, so a failed channel is fetched again
                    // on the next call.
                    streamCache[channelId] = result.data
                    streamState = StreamState.Success(result.data)
                }
                is ApiResult.Error -> {
                    streamState = StreamState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    streamState = StreamState.Error("Network error. Please try again.")
                }
                else -> {
                    streamState = StreamState.Error("Unexpected error occurred")
                }
            }
        }
    }

    /**
     * Fetches streams for the channels on either side of currentIndex. With 3 channels, index 0
     * preloads only index 1, and index 3 preloads only index 2. These launches have no job field,
     * so two quick calls can request the same id twice, and the later reply overwrites the earlier
     * one.
     */
    fun preloadAdjacentStreams(currentIndex: Int, channels: List<LiveTvChannel>) {
        if (channels.isEmpty() || currentIndex < 0) return

        val prevId = channels.getOrNull(currentIndex - 1)?.id
        val nextId = channels.getOrNull(currentIndex + 1)?.id

        listOfNotNull(prevId, nextId).forEach { id ->
            if (!streamCache.containsKey(id)) {
                viewModelScope.launch {
                    when (val result = liveTvRepository.getChannelStream(id, "auto")) {
                        is ApiResult.Success -> streamCache[id] = result.data
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * Unlike featured, this list is refetched and reset to Loading on every call.
     */
    fun loadPopularChannels(limit: Int = 20) {
        loadPopularChannelsJob?.cancel()

        loadPopularChannelsJob = viewModelScope.launch {
            popularChannelsState = PopularChannelsState.Loading

            when (val result = liveTvRepository.getPopularChannels(limit)) {
                is ApiResult.Success -> {
                    popularChannelsState = PopularChannelsState.Success(result.data)
                }

                is ApiResult.Error -> {
                    popularChannelsState = PopularChannelsState.Error(result.error.message)
                }

                is ApiResult.Exception -> {
                    popularChannelsState = PopularChannelsState.Error("Network error. Please try again.")
                }

                else -> {
                    popularChannelsState = PopularChannelsState.Error("Unexpected error occurred")
                }
            }
        }
    }

    fun loadFeaturedChannels() {
        // After a Success, the featured list is not fetched again until forceReload resets its
        // state.
        if (featuredChannelsState is FeaturedChannelsState.Success) return

        loadFeaturedJob?.cancel()

        loadFeaturedJob = viewModelScope.launch {
            featuredChannelsState = FeaturedChannelsState.Loading

            when (val result = liveTvRepository.getFeaturedChannels()) {
                is ApiResult.Success -> {
                    featuredChannelsState = FeaturedChannelsState.Success(result.data)
                }

                is ApiResult.Error -> {
                    featuredChannelsState = FeaturedChannelsState.Error(result.error.message)
                }

                is ApiResult.Exception -> {
                    featuredChannelsState = FeaturedChannelsState.Error("Network error. Please try again.")
                }

                else -> {
                    featuredChannelsState = FeaturedChannelsState.Error("Unexpected error occurred")
                }
            }
        }
    }

    /**
     * The history is read up to limit entries of any type and then filtered to live ones, so fewer
     * than limit channels may be requested. For example, limit 10 with 6 live entries requests 6
     * ids.
     */
    fun loadRecentChannels(limit: Int = 10) {
        loadRecentChannelsJob?.cancel()

        loadRecentChannelsJob = viewModelScope.launch {
            recentChannelsState = RecentChannelsState.Loading

            try {
                val historyManager = watchHistoryManager
                // Only a ViewModel built with a Context has a history manager.
                if (historyManager == null) {
                    recentChannelsState = RecentChannelsState.Error("History manager not initialized")
                    return@launch
                }

                val recentHistory = historyManager.getHistory(limit)

                val liveChannelHistory = recentHistory.filter {
                    it.contentType == "live"
                }

                // With no live entries, the state becomes an empty Success without any network
                // call.
                if (liveChannelHistory.isEmpty()) {
                    recentChannelsState = RecentChannelsState.Success(emptyList())
                    return@launch
                }

                val channelIds = liveChannelHistory.map { it.contentId }

                when (val result = liveTvRepository.getChannelsByIds(channelIds)) {
                    is ApiResult.Success -> {
                        recentChannelsState = RecentChannelsState.Success(result.data)
                    }

                    is ApiResult.Error -> {
                        recentChannelsState = RecentChannelsState.Error(result.error.message)
                    }

                    is ApiResult.Exception -> {
                        recentChannelsState = RecentChannelsState.Error("Network error. Please try again.")
                    }

                    else -> {
                        recentChannelsState = RecentChannelsState.Error("Unexpected error occurred")
                    }
                }
            } catch (e: Exception) {
                // Rethrowing keeps cancellation from a newer call, or from clearing the ViewModel,
                // from being shown as an Error.
                if (e is CancellationException) throw e
                e.printStackTrace()
                recentChannelsState = RecentChannelsState.Error("Failed to load recent channels")
            }
        }
    }

    /**
     * Cancels only the jobs stored in fields. Launches from prefetchCategory,
     * preloadAdjacentStreams, loadMoreChannels and the delayed start in initializeIfNeeded are not
     * reached here.
     */
    fun cancelAllRequests() {
        loadChannelsJob?.cancel()
        loadCategoriesJob?.cancel()
        loadPopularChannelsJob?.cancel()
        loadRecentChannelsJob?.cancel()
        loadChannelDetailsJob?.cancel()
        loadEpgJob?.cancel()
        loadStreamJob?.cancel()
        loadFeaturedJob?.cancel()
        focusPrefetchJob?.cancel()
        topFivePrefetchJob?.cancel()
    }

    // Debounced prefetch invoked when a category gains focus; a newer focus within 200ms
    // cancels the pending prefetch.
    fun onCategoryFocused(categoryId: Int) {
        if (categoryId <= 0) return
        focusPrefetchJob?.cancel()
        focusPrefetchJob = viewModelScope.launch {
            delay(200)
            prefetchCategory(categoryId)
        }
    }

    /**
     * viewModelScope is cancelled by the ViewModel as well, so this mainly makes the per-section
     * cancellation explicit.
     */
    override fun onCleared() {
        super.onCleared()
        cancelAllRequests()
    }

    fun retryCategories() {
        // This changes nothing when categories are already in Success, because loadCategories
        // returns early in that case.
        loadCategories()
    }

    fun retryChannels(categoryId: Int? = null) {
        // Always reloads page 1 with the default page size.
        loadChannels(categoryId)
    }

    fun retryChannelDetails(channelId: Int) {
        // Shows Loading again before refetching the details.
        loadChannelDetails(channelId)
    }

    fun retryEPG(channelId: Int, date: String? = null) {
        // Cancels any EPG request still in flight before fetching again.
        loadEPG(channelId, date)
    }
}
