/*
 * Keeps the home screen's Compose state: the dashboard result and the home section list.
 * initializeIfNeeded starts both loads once, and retry starts them again. The dashboard comes
 * through HomeRepository, and its ApiResult is mapped to a HomeState with a readable message.
 * Sections come straight from the API; they are shown from AppCache first, then replaced and
 * cached on a successful reply. Both loads are separate viewModelScope coroutines, so they may
 * finish in either order.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obbedex.smartgoiptv.data.cache.AppCache
import com.obbedex.smartgoiptv.data.repository.HomeRepository
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.network.api.HomeSectionResponse
import com.obbedex.smartgoiptv.network.models.ApiResult

import kotlinx.coroutines.launch
import java.io.IOException

class HomeViewModel : ViewModel() {

    /**
     * Only this class writes it, so the UI recomposes on each move from Loading to Success or
     * Error.
     */
    var homeState by mutableStateOf<HomeState>(HomeState.Loading)
        private set

    var homeSections by mutableStateOf<List<HomeSectionResponse>>(emptyList())
        private set

    private val homeRepository = HomeRepository()

    /**
     * Set before the loads start, so later calls do nothing; retry() reloads the dashboard and the
     * sections.
     */
    private var hasInitialized = false
    fun initializeIfNeeded() {
        if (!hasInitialized) {
            hasInitialized = true
            loadHomeData()
            loadHomeSections()
        }
    }

    private fun loadHomeSections() {
        // Load from cache first
        AppCache.homeSections?.let {
            homeSections = it
        }

        viewModelScope.launch {
            try {
                val response = NetworkModule.homeApi.getHomeSections()
                if (response.isSuccessful) {
                    // A successful reply with no body or null data gives an empty list, and that
                    // empty list also overwrites the cache.
                    val data = response.body()?.data ?: emptyList()
                    AppCache.homeSections = data
                    homeSections = data
                }
            } catch (e: Exception) {
                // Failures are ignored; cached sections stay shown
            }
        }
    }

    fun loadHomeData() {
        // Reset on every call, including retry(), so a previous error is replaced while fetching;
        // set before the launch, so a caller reads Loading as soon as this returns.
        homeState = HomeState.Loading
        viewModelScope.launch {
            when (val result = homeRepository.getHomeDashboard()) {
                is ApiResult.Success -> {
                    homeState = HomeState.Success(result.data)
                }
                is ApiResult.Error -> {
                    val message = result.error.message
                    homeState = HomeState.Error(message)
                }
                is ApiResult.Exception -> {
                    val message = when {
                        // Matching is by substring, so a message containing "timeout" gets the
                        // timeout text, and a null message falls through to the generic text.
                        result.exception.message?.contains("Unable to resolve host") == true ->
                            "Cannot connect to server. Please check your internet connection."
                        result.exception.message?.contains("timeout") == true ->
                            "Connection timeout. Please try again."
                        else -> "Network error. Please try again."
                    }
                    // offline is true for any IOException, whichever message was chosen above.
                    homeState = HomeState.Error(message, offline = result.exception is IOException)
                }
                else -> {
                    // Reached by any ApiResult subtype other than the three handled above.
                    homeState = HomeState.Error("Unexpected error occurred")
                }
            }
        }
    }

    /**
     * Unlike initializeIfNeeded, this runs both loads on every call. The dashboard resets to
     * Loading, but sections keep their current list unless the cache holds one.
     */
    fun retry() {
        loadHomeData()
        loadHomeSections()
    }
}
