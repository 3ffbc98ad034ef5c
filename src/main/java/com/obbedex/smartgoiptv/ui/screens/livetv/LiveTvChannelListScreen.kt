/*
 * Shows one category's channels in a paged lazy list and reuses the Live TV view model. For each
 * category id it loads the categories, which give the header title, and the first channel page;
 * when the id is not numeric it loads all channels instead. A local page counter, a near-end check
 * on the list state and the pagination's page count together decide when loadMoreChannels asks for
 * the next page. Loading and error states replace the list, and a click sends the channel id as a
 * string.
 */
package com.obbedex.smartgoiptv.ui.screens.livetv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.components.ChannelCard
import com.obbedex.smartgoiptv.ui.components.ScreenHeader
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing
import com.obbedex.smartgoiptv.ui.viewmodels.ChannelsState
import com.obbedex.smartgoiptv.ui.viewmodels.LiveTvCategoriesState
import androidx.compose.foundation.lazy.LazyColumn

/**
 * The channels of one category, page after page: the next page loads when the last rows come
 * into view and the pagination has more pages. A click plays the channel.
 */
@Composable
fun LiveTvChannelListScreen(
    categoryId: String,
    onBack: () -> Unit,
    onChannelClick: (String) -> Unit,
    onEpgClick: () -> Unit,
    onSearchClick: () -> Unit,
) {
    val strings = localStrings.current
    val colors = SmartGoThemeColors.colors
    val viewModel = rememberLiveTvViewModel()
    // Null for a non-numeric id. In that case the screen loads all channels, keeps the fallback
    // title and retries with null.
    val catId = categoryId.toIntOrNull()
    // Page 1 comes with the category; each appended page moves the counter on.
    val loadedPages = remember(categoryId) { mutableIntStateOf(1) }
    // Keyed on categoryId, so both loads run again only when the category changes.
    LaunchedEffect(categoryId) {
        viewModel.loadCategories()
        if (catId != null) viewModel.loadChannelsByCategory(catId) else viewModel.loadChannels()
    }
    // The header shows the category's name once categories have loaded and an id matches;
    // otherwise it shows the generic channels title.
    val title = (viewModel.categoriesState as? LiveTvCategoriesState.Success)
        ?.categories?.firstOrNull { it.id == catId }?.name ?: strings.navChannels

    Column(Modifier.fillMaxSize().background(colors.backgroundPrimary)) {
        ScreenHeader(title = title, onBackClick = onBack, showSearch = true, onSearchClick = onSearchClick, actions = {
            IconButton(onClick = onEpgClick) { Icon(Icons.Default.DateRange, contentDescription = strings.navEpg) }
        })
        when (val state = viewModel.channelsState) {
            is ChannelsState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = colors.brandPrimary)
            }
            is ChannelsState.Error -> PopularLiveSectionError(state.message) { viewModel.retryChannels(catId) }
            is ChannelsState.Success -> {
                val channels = state.channels
                val listState = rememberLazyListState()
                // True once the last visible row is among the final three: with 20 channels it
                // flips at index 17. Keyed on size so the threshold moves after each appended
                // page. An empty list also counts as near the end, because 0 >= -3.
                val nearEnd by remember(listState, channels.size) {
                    derivedStateOf { (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) >= channels.size - 3 }
                }
                // Not while page 1 is being refreshed: the refresh replaces the list.
                val hasMore = loadedPages.intValue < (state.pagination?.pages ?: 1) && !viewModel.isLoadingChannels
                // Also keyed on the size, so when a new page lands while the list is still near
                // its end the check runs again and can request the following page.
                LaunchedEffect(nearEnd, hasMore, channels.size) {
                    if (nearEnd && hasMore) {
                        // The counter goes up before the call, so with 1 page loaded the request
                        // is for page 2.
                        loadedPages.intValue++
                        viewModel.loadMoreChannels(catId, loadedPages.intValue)
                    }
                }
                // The message sits above the list, which stays in the layout with no rows.
                if (channels.isEmpty()) {
                    AdaptiveText(text = strings.noResults, modifier = Modifier.fillMaxWidth(), style = AppTypography.body, color = colors.textSecondary)
                }
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    state = listState,
                    contentPadding = PaddingValues(AdaptiveSpacing.screenPadding()),
                    verticalArrangement = Arrangement.spacedBy(Spacing.small),
                ) {
                    // Channel ids key the rows, so they must be unique across all appended pages.
                    items(channels.size, key = { channels[it].id }) { index ->
                        val channel = channels[index]
                        ChannelCard(
                            channelName = channel.name,
                            logoUrl = channel.icon.orEmpty(),
                            currentProgram = null,
                            onClick = { onChannelClick(channel.id.toString()) },
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                }
            }
        }
    }
}
