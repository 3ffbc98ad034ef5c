/*
 * Builds the Live TV home from one LiveTvViewModel: a header of action icons sits above a single
 * lazy column, and each item in that column reads one view-model state. The featured and recently
 * watched items appear only when their state is Success. The category slot turns Loading, Error
 * and Success into a spinner, a retry message or a fixed-column grid. Rows report channel ids as
 * Int and the screen sends them on as strings, while category ids are strings already. The small
 * composables below wrap the shared category and channel cards and the popular-row message,
 * loading and error views.
 */
package com.obbedex.smartgoiptv.ui.screens.livetv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.network.models.LiveTvChannel
import com.obbedex.smartgoiptv.ui.components.ChannelCard
import com.obbedex.smartgoiptv.ui.components.FeaturedChannelsCarousel
import com.obbedex.smartgoiptv.ui.components.PrimaryButton
import com.obbedex.smartgoiptv.ui.components.ScreenHeader
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveGridCells
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyColumn
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyRow
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyVerticalGrid
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSectionHeader
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing
import com.obbedex.smartgoiptv.ui.viewmodels.LiveTvCategoriesState
import com.obbedex.smartgoiptv.ui.viewmodels.LiveTvViewModel
import com.obbedex.smartgoiptv.ui.viewmodels.RecentChannelsState
import com.obbedex.smartgoiptv.ui.viewmodels.FeaturedChannelsState
import com.obbedex.smartgoiptv.ui.viewmodels.contextViewModel

/** The Live TV view model of the current destination, built with the app context. */
@Composable
internal fun rememberLiveTvViewModel(): LiveTvViewModel = contextViewModel { LiveTvViewModel(it) }

/**
 * Live TV home: featured carousel, recently watched and popular rows, then the category grid. A
 * category click goes to the caller, which opens VLC or the channel list; channel ids go out as
 * strings.
 */
@Composable
fun LiveTvCategoriesScreen(
    onBack: () -> Unit,
    onCategoryClick: (String) -> Unit,
    onSearchClick: () -> Unit,
    onNotificationsClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onChannelClick: (String) -> Unit,
    onEpgClick: () -> Unit,
    onMyListClick: () -> Unit,
    onReplayClick: () -> Unit,
) {
    val strings = localStrings.current
    val colors = SmartGoThemeColors.colors
    val viewModel = rememberLiveTvViewModel()
    // Keyed on the view model, so initializeIfNeeded runs once for each view-model instance that
    // the remember call returns, not on every recomposition.
    LaunchedEffect(viewModel) { viewModel.initializeIfNeeded() }

    // Rows report Int ids but the caller takes strings, so channel 42 goes out as "42".
    val onIdClick: (Int) -> Unit = { id -> onChannelClick(id.toString()) }
    Column(Modifier.fillMaxSize().background(colors.backgroundPrimary)) {
        ScreenHeader(title = strings.categoriesTitle, onBackClick = onBack, actions = {
            IconButton(onClick = onEpgClick) { Icon(Icons.Default.DateRange, contentDescription = strings.navEpg) }
            IconButton(onClick = onReplayClick) { Icon(Icons.Default.Replay, contentDescription = strings.navReplay) }
            IconButton(onClick = onMyListClick) { Icon(Icons.Default.Favorite, contentDescription = strings.navFavorites) }
            IconButton(onClick = onSearchClick) { Icon(Icons.Default.Search, contentDescription = strings.search) }
            IconButton(onClick = onNotificationsClick) { Icon(Icons.Default.Notifications, contentDescription = null) }
            IconButton(onClick = onSettingsClick) { Icon(Icons.Default.Settings, contentDescription = strings.settingsTitle) }
        })
        // weight(1f) gives the list only the height left below the header, so the list scrolls
        // instead of growing past the screen.
        AdaptiveLazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(bottom = Spacing.xLarge),
        ) {
            (viewModel.featuredChannelsState as? FeaturedChannelsState.Success)?.let { featured ->
                item { FeaturedChannelsCarousel(channels = featured.channels, onChannelClick = onChannelClick) }
            }
            // Any state other than Success gives an empty list here, so the recently watched row
            // is skipped rather than drawn empty.
            val recent = (viewModel.recentChannelsState as? RecentChannelsState.Success)?.channels.orEmpty()
            if (recent.isNotEmpty()) {
                item {
                    // The section-item helper returns a composable that takes the item scope and
                    // an index, and ChannelRow calls this lambda once per position, so the helper
                    // draws each card.
                    ChannelRow(strings.categoriesRecentlyWatched, recent) { LiveTvRecentlyWatchedSectionItem(recent, onIdClick)(this, it) }
                }
            }
            // Same pattern with only the item scope: the composable the helper returns receives
            // this LazyItemScope.
            item { LiveTvCategoriesContentItem(viewModel, onChannelClick)(this) }
            item { AdaptiveSectionHeader(text = strings.categoriesSubtitle, modifier = Modifier.padding(horizontal = AdaptiveSpacing.screenPadding())) }
            item {
                // Only this slot depends on the categories state, so the section header above
                // stays visible while the grid loads or fails. Error retries through
                // retryCategories.
                when (val state = viewModel.categoriesState) {
                    is LiveTvCategoriesState.Loading -> Box(Modifier.fillMaxWidth().padding(Spacing.xLarge), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = colors.brandPrimary)
                    }
                    is LiveTvCategoriesState.Error -> PopularLiveSectionError(state.message) { viewModel.retryCategories() }
                    is LiveTvCategoriesState.Success -> {
                        // Maps each server category to a LiveCategory with a string id, so the
                        // grid keys and the click callback share one form. A null count becomes 0:
                        // id 7 with no count gives a tile showing 0 channels.
                        val display = state.categories.map {
                            LiveCategory(it.id.toString(), it.name, it.imageUrl, it.count ?: 0, "")
                        }
                        // A tile click sends the category's string id to the caller. The grid
                        // below uses 2 columns when DeviceConfig reports a mobile device and 4
                        // otherwise.
                        val sectionItem = LiveTvCategoriesSectionItem(display) { onCategoryClick(it.id) }
                        // The grid sits inside the outer list, so its height is bounded; it is
                        // never taller than its rows.
                        AdaptiveLazyVerticalGrid(
                            columns = AdaptiveGridCells.Fixed(if (DeviceConfig.isMobile()) 2 else 4),
                            modifier = Modifier.heightIn(max = 2400.dp),
                            contentPadding = PaddingValues(horizontal = AdaptiveSpacing.screenPadding()),
                            verticalArrangement = Arrangement.spacedBy(Spacing.medium),
                            horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
                        ) {
                            // Keys are the string ids, and the lazy grid throws on duplicate keys,
                            // so category ids must be unique. A tile whose id does not parse as an
                            // Int never triggers the focus prefetch.
                            items(display.size, key = { display[it].id }) { index ->
                                val scope = this
                                // A focused tile prefetches its channels (debounced in the view model).
                                Box(Modifier.onFocusChanged { f ->
                                    if (f.hasFocus) display[index].id.toIntOrNull()?.let(viewModel::onCategoryFocused)
                                }) { sectionItem(scope, index) }
                            }
                        }
                    }
                }
            }
        }
    }
}

/** A titled horizontal row of channel cards. */
@Composable
private fun ChannelRow(title: String, channels: List<LiveTvChannel>, item: @Composable androidx.compose.foundation.lazy.LazyItemScope.(Int) -> Unit) {
    Column(Modifier.padding(vertical = Spacing.small)) {
        AdaptiveSectionHeader(text = title, modifier = Modifier.padding(horizontal = AdaptiveSpacing.screenPadding()))
        AdaptiveLazyRow(
            contentPadding = PaddingValues(horizontal = AdaptiveSpacing.screenPadding()),
            horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
        ) {
            // Keyed by channel id, so ids within one row must be unique. Each index is handed to
            // the item lambda, which draws the card for channels[index].
            items(channels.size, key = { channels[it].id }) { item(it) }
        }
    }
}

/** Category tile of the grid, drawn by the shared category card. */
@Composable
internal fun CategoryCard(category: LiveCategory, onClick: () -> Unit) {
    // Named with the full package because this wrapper has the same name as the shared card. The
    // LiveCategory's channelCount becomes the card's item count.
    com.obbedex.smartgoiptv.ui.components.CategoryCard(
        title = category.title,
        imageUrl = category.imageUrl.orEmpty(),
        itemCount = category.channelCount,
        onClick = onClick,
    )
}

/** Channel card of the popular and recently watched rows. */
@Composable
internal fun PopularChannelCard(channel: LiveTvChannel, onClick: () -> Unit) {
    // Passes no current programme, so these rows carry no EPG line. A missing icon goes through
    // orEmpty.
    ChannelCard(channelName = channel.name, logoUrl = channel.icon.orEmpty(), currentProgram = null, onClick = onClick)
}

/** "Popular now" row. */
@Composable
internal fun LiveTvPopularSection(channels: List<LiveTvChannel>, onChannelClick: (Int) -> Unit) {
    val strings = localStrings.current
    // Same mechanism as the recently watched row: the composable that LiveTvPopularSectionItem
    // returns draws each row position.
    ChannelRow(strings.categoriesPopularNow, channels) { LiveTvPopularSectionItem(channels, onChannelClick)(this, it) }
}

/**
 * Text-only state for a popular row with no channels, in the same padded secondary style as the
 * loading text.
 */
@Composable
internal fun PopularLiveSectionEmpty() = PopularLiveMessage(localStrings.current.categoriesPopularEmpty)

@Composable
internal fun PopularLiveSectionLoading() = PopularLiveMessage(localStrings.current.categoriesPopularLoading)

/**
 * Centred error text with a retry button. The channel list screen reuses it for failed channel
 * loads and passes its own retry.
 */
@Composable
internal fun PopularLiveSectionError(message: String, onRetry: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(Spacing.medium), horizontalAlignment = Alignment.CenterHorizontally) {
        AdaptiveText(text = message, style = AppTypography.body, color = SmartGoThemeColors.colors.textSecondary)
        PrimaryButton(text = localStrings.current.retry, onClick = onRetry)
    }
}

/**
 * Shared padded body text in the secondary colour for the empty and loading messages.
 */
@Composable
private fun PopularLiveMessage(text: String) {
    AdaptiveText(
        text = text,
        modifier = Modifier.padding(horizontal = AdaptiveSpacing.screenPadding(), vertical = Spacing.medium),
        style = AppTypography.body,
        color = SmartGoThemeColors.colors.textSecondary,
    )
}
