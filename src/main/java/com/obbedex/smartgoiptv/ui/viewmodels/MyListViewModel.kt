/*
 * Loads the user's favourite movies, series and channels for a list screen and exposes each one as
 * its own Compose state. The first initializeIfNeeded call syncs the favourites with the server
 * and then calls loadFavorites, while later calls and retryLoad only reload. loadFavorites starts
 * three independent coroutines. Each one reads favourite ids from FavoritesManager, fetches the
 * matching items from its repository and maps the ApiResult to Loading, Success or Error. Each
 * list holds its own Job, so a new load cancels only the older load of that same list.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.obbedex.smartgoiptv.data.local.FavoritesManager
import com.obbedex.smartgoiptv.data.repository.LiveTvRepository
import com.obbedex.smartgoiptv.data.repository.MoviesRepository
import com.obbedex.smartgoiptv.data.repository.SeriesRepository
import com.obbedex.smartgoiptv.network.models.ApiResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * ViewModel for MyList screen managing favorite movies, series, and channels
 */
class MyListViewModel(application: Application) : AndroidViewModel(application) {
    
    /**
     * Obtained through getInstance with the application context, not an activity context, because
     * this ViewModel can outlive any single activity.
     */
    private val favoritesManager = FavoritesManager.getInstance(application.applicationContext)
    private val moviesRepository = MoviesRepository()
    private val seriesRepository = SeriesRepository()
    private val liveTvRepository = LiveTvRepository()
    
    // State for movies
    var moviesState by mutableStateOf<MyListMoviesState>(MyListMoviesState.Loading)
        private set
    
    // State for series  
    var seriesState by mutableStateOf<MyListSeriesState>(MyListSeriesState.Loading)
        private set
        
    // State for channels
    var channelsState by mutableStateOf<MyListChannelsState>(MyListChannelsState.Loading)
        private set
    
    /**
     * Guards only the first load, the one that merges the account's list; later loads read the
     * favourites as they are.
     */
    private var hasInitialized = false
    
    /**
     * The first call merges the account's list from the server into the favourites, then loads;
     * a later one (the screen back in view, e.g. after a removal in details) reloads.
     */
    fun initializeIfNeeded() {
        if (hasInitialized) return loadFavorites()
        // Set before the launch, so a second call made while syncWithApi is still running does not
        // start another sync. Instead, it reloads at once from the unsynced favourites, and the
        // loadFavorites that runs after the sync then cancels those jobs.
        hasInitialized = true
        viewModelScope.launch {
            favoritesManager.syncWithApi()
            loadFavorites()
        }
    }
    
    /**
     * Load favorite movies, series and channels
     */
    fun loadFavorites() {
        // The three loads do not wait on one another, so one list can show Success while another
        // is still Loading or shows an Error.
        loadFavoriteMovies()
        loadFavoriteSeries()
        loadFavoriteChannels()
    }
    
    /**
     * One job per list, so that reloading movies never cancels a series or channel load that is
     * still running.
     */
    private var moviesJob: Job? = null
    private var seriesJob: Job? = null
    private var channelsJob: Job? = null
    
    private fun loadFavoriteMovies() {
        // The previous job is cancelled, so only the latest call sets the state.
        moviesJob?.cancel()
        moviesJob = viewModelScope.launch {
            // Loading is set again on every reload, so the screen drops the old list while the new
            // one is being fetched.
            moviesState = MyListMoviesState.Loading
            
            val favoriteMovieIds = favoritesManager.getFavoriteMovies()
            
            // With no favourites, no request is made and the screen gets an empty Success rather
            // than an error.
            if (favoriteMovieIds.isEmpty()) {
                moviesState = MyListMoviesState.Success(emptyList())
                return@launch
            }
            
            // Only the content ids are sent, all in one request; for example, favourites with
            // contentId 12 and 40 become the list [12, 40].
            val movieIds = favoriteMovieIds.map { it.contentId }
            val result = moviesRepository.getMoviesByIds(movieIds)
            
            when (result) {
                is ApiResult.Success -> {
                    moviesState = MyListMoviesState.Success(result.data)
                }
                is ApiResult.Error -> {
                    // Error passes on the message from the result, whereas Exception below
                    // replaces its details with a fixed text.
                    moviesState = MyListMoviesState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    moviesState = MyListMoviesState.Error("Network error. Please try again.")
                }
                is ApiResult.Loading -> {
                    // A Loading result leaves the list in its loading state rather than treating
                    // it as a failure.
                    moviesState = MyListMoviesState.Loading
                }
            }
        }
    }
    
    private fun loadFavoriteSeries() {
        // Uses the same cancel-then-launch pattern as the movies, so the series state follows only
        // the newest call.
        seriesJob?.cancel()
        seriesJob = viewModelScope.launch {
            seriesState = MyListSeriesState.Loading
            
            val favoriteSeriesIds = favoritesManager.getFavoriteSeries()
            
            if (favoriteSeriesIds.isEmpty()) {
                seriesState = MyListSeriesState.Success(emptyList())
                return@launch
            }
            
            val seriesIds = favoriteSeriesIds.map { it.contentId }
            val result = seriesRepository.getSeriesByIds(seriesIds)
            
            when (result) {
                is ApiResult.Success -> {
                    seriesState = MyListSeriesState.Success(result.data)
                }
                is ApiResult.Error -> {
                    seriesState = MyListSeriesState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    seriesState = MyListSeriesState.Error("Network error. Please try again.")
                }
                is ApiResult.Loading -> {
                    seriesState = MyListSeriesState.Loading
                }
            }
        }
    }
    
    private fun loadFavoriteChannels() {
        // Uses the same cancel-then-launch pattern as the movies and series, so the channel state
        // follows only the newest call.
        channelsJob?.cancel()
        channelsJob = viewModelScope.launch {
            channelsState = MyListChannelsState.Loading
            
            val favoriteChannelIds = favoritesManager.getFavoriteChannels()
            
            if (favoriteChannelIds.isEmpty()) {
                channelsState = MyListChannelsState.Success(emptyList())
                return@launch
            }
            
            val channelIds = favoriteChannelIds.map { it.contentId }
            val result = liveTvRepository.getChannelsByIds(channelIds)
            
            when (result) {
                is ApiResult.Success -> {
                    channelsState = MyListChannelsState.Success(result.data)
                }
                is ApiResult.Error -> {
                    channelsState = MyListChannelsState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    channelsState = MyListChannelsState.Error("Network error. Please try again.")
                }
                is ApiResult.Loading -> {
                    channelsState = MyListChannelsState.Loading
                }
            }
        }
    }
    
    /**
     * Retry loading favorites
     */
    fun retryLoad() {
        // Reloads all three lists but does not sync with the server again, because hasInitialized
        // is already set by this point.
        loadFavorites()
    }
}
