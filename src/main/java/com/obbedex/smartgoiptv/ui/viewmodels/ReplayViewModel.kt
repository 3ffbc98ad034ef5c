/*
 * Holds the replay screen's observable state and fills it from ReplayRepository: available dates,
 * programs for a date, genres, and one replay stream lookup. Each load cancels its previous job,
 * sets its state to Loading, then maps the ApiResult to Success or Error. Choosing a date or genre
 * reloads programs for selectedDate. Genre filtering happens locally in getFilteredPrograms, which
 * reads programsState. initializeIfNeeded runs the first three loads once, refresh reruns them,
 * and onCleared cancels any job still running.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obbedex.smartgoiptv.data.repository.ReplayRepository
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.ReplayChannel
import com.obbedex.smartgoiptv.network.models.ReplayProgramsByDate
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ReplayViewModel(private val context: Context) : ViewModel() {
    
    /**
     * Built once at construction. Every load below goes through this instance.
     */
    private val replayRepository = ReplayRepository.getInstance(context)
    
    // Available dates state
    var datesState by mutableStateOf<DatesState>(DatesState.Loading)
        private set
    
    // Replay programs state
    var programsState by mutableStateOf<ProgramsState>(ProgramsState.Loading)
        private set
    
    // Genres state
    var genresState by mutableStateOf<ReplayGenresState>(ReplayGenresState.Loading)
        private set
    
    // Replay stream state
    var streamState by mutableStateOf<ReplayStreamState>(ReplayStreamState.Idle)
        private set
    
    // Current selected date
    var selectedDate by mutableStateOf(getCurrentDate())
        /**
         * Starts as today's date from getCurrentDate. loadReplayPrograms also rewrites it, so this
         * always names the date of the latest program request, not necessarily the loaded one.
         */
        private set
    
    // Selected genre for filtering
    var selectedGenre by mutableStateOf<String?>(null)
        /**
         * Null means no filter. It is never sent to the repository; only getFilteredPrograms reads
         * it.
         */
        private set
    
    /**
     * Makes initializeIfNeeded a one-shot, so recompositions or repeated screen entries do not
     * refetch.
     */
    private var hasInitialized = false
    /**
     * Each handle lets a new call cancel the older request. Without this, a slow earlier response
     * could overwrite state set by a newer one.
     */
    private var loadDatesJob: Job? = null
    private var loadProgramsJob: Job? = null
    private var loadGenresJob: Job? = null
    private var loadStreamJob: Job? = null
    
    /**
     * Initialize data when first accessed
     */
    fun initializeIfNeeded() {
        if (!hasInitialized) {
            // Set before launching, so a second call made while the loads are still running does
            // not start duplicates.
            hasInitialized = true
            loadAvailableDates()
            loadReplayPrograms(selectedDate)
            loadGenres()
        }
    }
    
    /**
     * Load available dates for replay
     */
    fun loadAvailableDates() {
        // Cancelling first means only the most recent call can write datesState.
        loadDatesJob?.cancel()
        loadDatesJob = viewModelScope.launch {
            datesState = DatesState.Loading
            
            // The Loading branch does nothing because the state was already set to Loading just
            // above.
            when (val result = replayRepository.getAvailableDates()) {
                is ApiResult.Success -> {
                    datesState = DatesState.Success(result.data.dates)
                }
                is ApiResult.Error -> {
                    datesState = DatesState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    // An exception may carry no message, so a fixed fallback keeps the Error text
                    // non-null.
                    datesState = DatesState.Error(result.exception.message ?: "Failed to load dates")
                }
                is ApiResult.Loading -> {} // Already handled
            }
        }
    }
    
    /**
     * Load replay programs for a specific date
     */
    fun loadReplayPrograms(date: String, channelId: Int? = null, categoryId: Int? = null) {
        loadProgramsJob?.cancel()
        loadProgramsJob = viewModelScope.launch {
            programsState = ProgramsState.Loading
            // Only the date is remembered. channelId and categoryId are not stored, so later
            // reloads from selectDate, setGenreFilter or refresh send null for both.
            selectedDate = date
            
            when (val result = replayRepository.getReplayPrograms(date, channelId, categoryId)) {
                is ApiResult.Success -> {
                    programsState = ProgramsState.Success(result.data)
                }
                is ApiResult.Error -> {
                    programsState = ProgramsState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    programsState = ProgramsState.Error(result.exception.message ?: "Failed to load programs")
                }
                is ApiResult.Loading -> {} // Already handled
            }
        }
    }
    
    /**
     * Load replay programs for a specific channel
     */
    fun loadChannelPrograms(channelId: Int, date: String) {
        // Shares loadProgramsJob with loadReplayPrograms, so whichever of the two was called last
        // owns programsState. Unlike that method, this one leaves selectedDate unchanged.
        loadProgramsJob?.cancel()
        loadProgramsJob = viewModelScope.launch {
            programsState = ProgramsState.Loading
            
            when (val result = replayRepository.getChannelReplayPrograms(channelId, date)) {
                is ApiResult.Success -> {
                    // Convert single channel response to replay programs format
                    val replayData = ReplayProgramsByDate(
                        date = date,
                        channels = listOf(
                            ReplayChannel(
                                channelId = channelId,
                                name = "",
                                programs = result.data
                            )
                        )
                    )
                    // The single-channel list is wrapped in the same shape the date query returns,
                    // with a blank name, so getFilteredPrograms and the UI handle both paths
                    // alike.
                    programsState = ProgramsState.Success(replayData)
                }
                is ApiResult.Error -> {
                    programsState = ProgramsState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    programsState = ProgramsState.Error(result.exception.message ?: "Failed to load channel programs")
                }
                is ApiResult.Loading -> {} // Already handled
            }
        }
    }
    
    /**
     * Load available genres
     */
    fun loadGenres() {
        loadGenresJob?.cancel()
        loadGenresJob = viewModelScope.launch {
            genresState = ReplayGenresState.Loading
            
            when (val result = replayRepository.getReplayGenres()) {
                is ApiResult.Success -> {
                    genresState = ReplayGenresState.Success(result.data)
                }
                is ApiResult.Error -> {
                    genresState = ReplayGenresState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    genresState = ReplayGenresState.Error(result.exception.message ?: "Failed to load genres")
                }
                is ApiResult.Loading -> {} // Already handled
            }
        }
    }
    
    /**
     * Load replay stream
     */
    fun loadReplayStream(programId: String, channelId: Int) {
        // Only one stream request runs at a time; a new program replaces any lookup in flight.
        loadStreamJob?.cancel()
        loadStreamJob = viewModelScope.launch {
            streamState = ReplayStreamState.Loading
            
            when (val result = replayRepository.getReplayStream(programId, channelId)) {
                is ApiResult.Success -> {
                    streamState = ReplayStreamState.Success(result.data)
                }
                is ApiResult.Error -> {
                    streamState = ReplayStreamState.Error(result.error.message)
                }
                is ApiResult.Exception -> {
                    streamState = ReplayStreamState.Error(result.exception.message ?: "Failed to get stream")
                }
                is ApiResult.Loading -> {} // Already handled
            }
        }
    }
    
    /**
     * Clear replay stream state
     */
    fun clearReplayStreamState() {
        // loadStreamJob is cancelled too, so a request still in flight cannot later set Success
        // or Error.
        loadStreamJob?.cancel()
        // Idle, unlike Loading, means no stream has been requested.
        streamState = ReplayStreamState.Idle
    }
    
    /**
     * Set genre filter
     */
    fun setGenreFilter(genre: String?) {
        selectedGenre = genre
        // Filtering itself is local, but this still refetches programs for selectedDate, with no
        // channel or category.
        loadReplayPrograms(selectedDate)
    }
    
    /**
     * Select a different date
     */
    fun selectDate(date: String) {
        // Assigned immediately so the UI shows the new date before the coroutine starts.
        // loadReplayPrograms then writes the same value again.
        selectedDate = date
        loadReplayPrograms(date)
    }
    
    /**
     * Get current date in YYYY-MM-DD format
     */
    private fun getCurrentDate(): String {
        // ISO_DATE on a LocalDate gives yyyy-MM-dd. The fallback produces the same pattern, and
        // Locale.US keeps the digits ASCII.
        return try {
            val now = LocalDate.now()
            now.format(DateTimeFormatter.ISO_DATE)
        } catch (e: Exception) {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            sdf.format(Date())
        }
    }
    
    /**
     * Get filtered programs by genre
     */
    fun getFilteredPrograms(): ReplayProgramsByDate? {
        // Copied to a local so the smart cast to Success works on the delegated property.
        val state = programsState
        if (state is ProgramsState.Success) {
            // Genres are compared by exact equality. For example, a channel with three programs
            // and one match keeps that one program. A channel with no match, or whose programs are
            // null, ends up empty or null and is dropped.
            if (selectedGenre != null) {
                // Filter channels that have programs matching the selected genre
                val filteredChannels = state.data.channels.map { channel ->
                    channel.copy(
                        programs = channel.programs?.filter { program ->
                            program.genre == selectedGenre
                        }
                    )
                }.filter { channel ->
                    !channel.programs.isNullOrEmpty()
                }
                
                return state.data.copy(channels = filteredChannels)
            }
            // With no genre selected, the loaded data is returned as is.
            return state.data
        }
        // Null while programs are Loading or in Error.
        return null
    }
    
    /**
     * Refresh all replay data
     */
    fun refresh() {
        // Ignores hasInitialized. Each load cancels its own earlier job, so repeated refreshes do
        // not pile up requests.
        loadAvailableDates()
        loadReplayPrograms(selectedDate)
        loadGenres()
    }
    
    override fun onCleared() {
        super.onCleared()
        // viewModelScope is cancelled on clear anyway; these explicit cancels stop each tracked
        // job as well.
        loadDatesJob?.cancel()
        loadProgramsJob?.cancel()
        loadGenresJob?.cancel()
        loadStreamJob?.cancel()
    }
}
