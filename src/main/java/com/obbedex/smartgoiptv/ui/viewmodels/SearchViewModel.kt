package com.obbedex.smartgoiptv.ui.viewmodels

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.obbedex.smartgoiptv.data.repository.UserRepository
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.SearchResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Search ViewModel
 * Handles search operations with debouncing and filtering
 */
class SearchViewModel(application: Application) : AndroidViewModel(application) {

    private val userRepository: UserRepository = UserRepository.getInstance(application.applicationContext)

    // Compose state observed by the UI
    var searchState: SearchState by mutableStateOf(SearchState.Idle)
        private set

    var searchQuery: String by mutableStateOf("")
        private set

    var searchType: String by mutableStateOf("all")
        private set

    private var searchJob: Job? = null
    
    // Cache search results per query to avoid re-fetching for filters
    // Limit cache size to 50 entries, evicting the least recently accessed
    private val searchCache = object : LinkedHashMap<String, List<SearchResult>>(50, 0.75f, true) {
        // The map is built in access order, so each get moves a query to the end; after an insert,
        // the oldest entry is dropped once there are more than 50 entries.
        override fun removeEldestEntry(eldest: Map.Entry<String, List<SearchResult>>): Boolean {
            return size > 50
        }
    }

    /**
     * Update search query with debouncing
     */
    fun updateSearchQuery(query: String) {
        searchQuery = query
        
        // Cancel existing search job
        searchJob?.cancel()

        // Blank covers whitespace-only input, which never reaches the cache or the network.
        if (query.isBlank()) {
            searchState = SearchState.Idle
            return
        }
        
        // Check cache first
        searchCache[query]?.let { 
            // A cache hit skips the debounce and the network, and filters by the current
            // searchType.
            applyFilter(it)
            return
        }

        // Debounce search - wait 300ms after user stops typing
        searchJob = viewModelScope.launch {
            // Each keystroke cancels the previous job during this delay, so only a query left
            // unchanged for 300 ms is searched.
            delay(300)
            performSearch()
        }
    }

    /**
     * Update search type and re-apply filter
     */
    fun updateSearchType(type: String) {
        searchType = type
        
        // Apply filter to cached results if available
        searchCache[searchQuery]?.let {
             applyFilter(it)
             return
        }
        
        // Otherwise perform search
        if (searchQuery.isNotBlank()) {
            // This call runs at once, with no debounce.
            performSearch()
        }
    }
    
    private fun applyFilter(allResults: List<SearchResult>) {
        val filtered = if (searchType == "all") {
            allResults
        } else {
            // The type is matched ignoring case, but "all" must match exactly to skip filtering.
            allResults.filter { it.type.equals(searchType, ignoreCase = true) }
        }
        
        // A query with results can still show Empty when none match the chosen type.
        searchState = if (filtered.isEmpty()) {
            SearchState.Empty
        } else {
            SearchState.Success(filtered)
        }
    }

    /**
     * Perform the actual search API call and cache results
     */
    private fun performSearch() {
        if (searchQuery.isBlank()) return
        val query = searchQuery

        searchJob = viewModelScope.launch {
            searchState = SearchState.Loading

            // The search always asks for every type, so one cached list serves every filter.
            val result = userRepository.search(
                query,
                "all"
            )

            when (result) {
                is ApiResult.Success -> {
                    // Only the first component of the response data is used.
                    val (results, _) = result.data
                    
                    // Cache the results
                    searchCache[query] = results
                    
                    // Apply current filter
                    applyFilter(results)
                }
                is ApiResult.Error -> {
                    searchState = SearchState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    searchState = SearchState.Error("Network error. Please try again.")
                }

                is ApiResult.Loading -> {
                    searchState = SearchState.Loading
                }
            }
        }
    }

    /**
     * Clear search and reset state
     */
    fun clearSearch() {
        searchQuery = ""
        searchState = SearchState.Idle
        searchJob?.cancel()
    }

    /**
     * Retry search on error
     */
    fun retrySearch() {
        // Retry skips the cache and does nothing while the query is blank.
        performSearch()
    }
}
