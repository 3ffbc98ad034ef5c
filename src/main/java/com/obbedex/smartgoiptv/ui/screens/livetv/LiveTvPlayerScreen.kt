/*
 * Plays one live channel and lets the user switch channels without leaving the screen. currentId
 * holds the selected channel; each change loads its stream, details and EPG, records it in the
 * watch history and shows the banner for five seconds. SmartPlayer receives the stream URL, the
 * loaded channels and the categories, and is held back for VLC while channels load. A tap toggles
 * a side overlay: choosing a category there reloads the channel list, and choosing a channel sets
 * currentId. The overlay's paging uses a counter that resets per category.
 */
package com.obbedex.smartgoiptv.ui.screens.livetv

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.data.local.WatchHistoryManager
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.navigation.Screen
import com.obbedex.smartgoiptv.ui.components.SmartPlayer
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.screens.player.normalizeLiveStreamUrl
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.Spacing
import com.obbedex.smartgoiptv.ui.viewmodels.ChannelDetailsState
import com.obbedex.smartgoiptv.ui.viewmodels.ChannelsState
import com.obbedex.smartgoiptv.ui.viewmodels.EPGState
import com.obbedex.smartgoiptv.ui.viewmodels.LiveTvCategoriesState
import com.obbedex.smartgoiptv.ui.viewmodels.StreamState
import kotlinx.coroutines.delay

/**
 * Plays one live channel through SmartPlayer with the engine of AppSettingsManager.playerLive.
 * A tap opens the channel overlay (categories, channels, paging); the banner shows the channel
 * with its programme now and next.
 */
@Composable
fun LiveTvPlayerScreen(
    navController: NavHostController,
    channelId: String,
    onBackClick: () -> Unit,
) {
    val strings = localStrings.current
    val context = LocalContext.current
    val viewModel = rememberLiveTvViewModel()
    // Read once when the screen enters composition, so a settings change takes effect only the
    // next time the screen opens.
    val engine = remember { AppSettingsManager.getInstance(context).playerLive }
    // A non-numeric channel id becomes -1, which the effect below skips, so nothing loads or
    // plays.
    var currentId by remember { mutableIntStateOf(channelId.toIntOrNull() ?: -1) }
    var showOverlay by remember { mutableStateOf(false) }
    var showBanner by remember { mutableStateOf(true) }
    // -1 means all channels: the overlay then calls loadChannels, and paging passes no category.
    var categoryId by remember { mutableIntStateOf(-1) }
    // Keyed on categoryId, so picking a category starts the page counter at 1 again.
    val loadedPages = remember(categoryId) { mutableIntStateOf(1) }

    // Runs once per screen entry and loads the categories for the overlay and the unfiltered
    // channel list.
    LaunchedEffect(Unit) {
        viewModel.loadCategories()
        viewModel.loadChannels()
    }
    // Restarts on each channel change. The previous run is cancelled, so a quick switch restarts
    // the five-second banner timer instead of hiding the new banner early.
    LaunchedEffect(currentId) {
        if (currentId < 0) return@LaunchedEffect
        viewModel.loadChannelStream(currentId)
        viewModel.loadChannelDetails(currentId)
        viewModel.loadEPG(currentId)
        // Feeds the "recently watched" row, which reads live entries of the watch history.
        WatchHistoryManager.getInstance(context).saveProgress(currentId, "live", 0, 0)
        showBanner = true
        delay(5_000)
        showBanner = false
    }

    val channelsState = viewModel.channelsState as? ChannelsState.Success
    val channels = channelsState?.channels.orEmpty()
    val categories = (viewModel.categoriesState as? LiveTvCategoriesState.Success)?.categories.orEmpty()
    // -1 when the current channel is not in the loaded list, for example after a category switch.
    // Adjacent preloading is then skipped and SmartPlayer gets -1.
    val index = channels.indexOfFirst { it.id == currentId }
    LaunchedEffect(index, channels.size) { if (index >= 0) viewModel.preloadAdjacentStreams(index, channels) }
    val stream = (viewModel.streamState as? StreamState.Success)?.stream
    // Takes sourceUrl, then streamUrl, then hlsUrl, passed through normalizeLiveStreamUrl. With no
    // successful stream the URL is empty, so the error or spinner branch shows.
    val url = stream?.let { normalizeLiveStreamUrl(it.sourceUrl ?: it.streamUrl ?: it.hlsUrl) }.orEmpty()
    // Uses the name from the channel details first, then the name from the loaded channel list,
    // then an empty string.
    val name = (viewModel.channelDetailsState as? ChannelDetailsState.Success)?.channel?.name
        ?: channels.getOrNull(index)?.name.orEmpty()

    // Any tap on the player area toggles the overlay.
    Box(Modifier.fillMaxSize().background(Color.Black).clickable { showOverlay = !showOverlay }) {
        when {
            // SmartPlayer starts VLC again whenever the channel list changes, so VLC waits for it.
            url.isNotBlank() && (engine != "vlc" || viewModel.channelsState !is ChannelsState.Loading) -> SmartPlayer(
                videoUrl = url,
                title = name,
                playerEngine = engine,
                isLiveStream = true,
                liveTvChannels = channels,
                liveTvCategories = categories,
                selectedChannelIndex = index,
                selectedCategoryId = categoryId,
                // VLC zaps by itself; its channels go to the history like ours.
                onVlcChannelChanged = { i ->
                    channels.getOrNull(i)?.let { WatchHistoryManager.getInstance(context).saveProgress(it.id, "live", 0, 0) }
                },
            )
            // Reached only when there is no playable URL or VLC is waiting. A stream error shows
            // its message; otherwise a spinner shows.
            viewModel.streamState is StreamState.Error -> AdaptiveText(
                text = (viewModel.streamState as StreamState.Error).message,
                modifier = Modifier.align(Alignment.Center),
                style = AppTypography.body,
                color = Color.White,
            )
            else -> CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
        // The banner hides while the overlay is open and after the five-second timer.
        if (showBanner && !showOverlay) {
            // Entries that toEpgProgram maps to null are dropped. With programmes [A, B live, C],
            // now is B and next is C. With none live, now is -1, so both are null, because takeIf
            // stops index 0 from being read as next.
            val programs = (viewModel.epgState as? EPGState.Success)?.programs.orEmpty().mapNotNull { it.toEpgProgram() }
            val now = programs.indexOfFirst { it.isLive }
            ChannelBanner(
                name,
                programs.getOrNull(now)?.let { PlayerProgram(it.title, it.startTime, it.endTime) },
                programs.getOrNull(now + 1)?.takeIf { now >= 0 }?.let { PlayerProgram(it.title, it.startTime, it.endTime) },
                Modifier.align(Alignment.BottomStart),
            )
        }
        if (showOverlay) {
            Box(Modifier.width(380.dp).fillMaxHeight().clickable(enabled = false) {}) {
                // Category -1, or any non-positive id, pages without a category filter, matching
                // the loadChannels call for all channels. Picking a channel closes the overlay and
                // sets currentId, which drives the effect above.
                ChannelListOverlayContent(
                    strings = strings,
                    selectedCategoryId = categoryId,
                    onCategorySelect = { id ->
                        categoryId = id
                        if (id == -1) viewModel.loadChannels() else viewModel.loadChannelsByCategory(id)
                    },
                    categories = categories,
                    onSearchClick = { navController.navigate(Screen.Search.route) },
                    onClose = { showOverlay = false },
                    categoryName = categories.firstOrNull { it.id == categoryId }?.name ?: strings.viewAll,
                    searchQuery = "",
                    isLoadingChannels = viewModel.isLoadingChannels,
                    channels = channels,
                    selectedChannelIndex = index,
                    onChannelSelect = { i ->
                        channels.getOrNull(i)?.let { currentId = it.id }
                        showOverlay = false
                    },
                    canLoadMore = loadedPages.intValue < (channelsState?.pagination?.pages ?: 1),
                    onLoadMore = {
                        loadedPages.intValue++
                        viewModel.loadMoreChannels(categoryId.takeIf { it > 0 }, loadedPages.intValue)
                    },
                )
            }
        }
    }
}

/** Channel name with the programme on now and the next one. */
@Composable
private fun ChannelBanner(name: String, now: PlayerProgram?, next: PlayerProgram?, modifier: Modifier) {
    // Semi-transparent strip: the title line, then the current programme and, in smaller muted
    // text, the next one, each as "start - end  title".
    Column(modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.6f)).padding(Spacing.medium)) {
        AdaptiveText(text = name, style = AppTypography.title, color = Color.White)
        now?.let { AdaptiveText(text = "${it.startTime} - ${it.endTime}  ${it.title}", style = AppTypography.body, color = Color.White) }
        next?.let { AdaptiveText(text = "${it.startTime} - ${it.endTime}  ${it.title}", style = AppTypography.caption, color = Color.White.copy(alpha = 0.7f)) }
    }
}
