/*
 * Draws the live-TV channel overlay: a header with title, close button and search entry, a
 * horizontal strip of category chips, a paged channel list, and a remote-key hint bar on TV. The
 * overlay holds no data of its own. The caller supplies categories, channels, the selection and
 * the loading flags, and every click or focus change goes back through a callback. The list has
 * two effects. One scrolls to and focuses the selected row. The other asks for the next page when
 * the user nears the end. Only the selected row carries the shared focus requester, which ties
 * ChannelItem to the scroll effect.
 */
package com.obbedex.smartgoiptv.ui.screens.livetv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.RadioButtonChecked
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.network.models.Category
import com.obbedex.smartgoiptv.network.models.LiveTvChannel
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface

/**
 * Every piece of state is hoisted. Selection indices, the query and the loading flags come in as
 * parameters, and changes go out through the callbacks, so the overlay redraws only when the
 * caller passes new values.
 */
@Composable
internal fun ChannelListOverlayContent(
    strings: AppStrings,
    selectedCategoryId: Int,
    onCategorySelect: (Int) -> Unit,
    categories: List<Category>,
    onSearchClick: () -> Unit,
    onClose: () -> Unit,
    categoryName: String,
    searchQuery: String,
    isLoadingChannels: Boolean,
    channels: List<LiveTvChannel>,
    selectedChannelIndex: Int,
    onChannelSelect: (Int) -> Unit,
    canLoadMore: Boolean,
    onLoadMore: () -> Unit,
    // The VLC panel prefetches what gains focus; the Compose player has no use for it.
    onCategoryFocused: (Int) -> Unit = {},
    onChannelFocused: (Int) -> Unit = {},
) {
    // The horizontal gradient runs from darkest black on the left, through a faint red, to a
    // lighter black on the right.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.horizontalGradient(
                    colors = listOf(
                        Color.Black.copy(alpha = 0.42f),
                        ThemeRedPanel.copy(alpha = 0.22f),
                        Color.Black.copy(alpha = 0.16f),
                    ),
                ),
            ),
    ) {
        // Stacks four bands top to bottom: the header, the category strip, the channel area, and
        // on TV the hint bar. The channel area takes the leftover height through its weight.
        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 14.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column {
                        // The title is a fixed literal, while the category name below it comes
                        // from the caller.
                        Text(
                            text = "Channels",
                            color = WarmCream,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(
                            text = categoryName,
                            color = WarmCream.copy(alpha = 0.6f),
                            fontSize = 14.sp,
                        )
                    }
                    // Round close button that calls onClose. Red is used only for its focus and
                    // border colours.
                    AdaptiveSurface(
                        onClick = onClose,
                        modifier = Modifier,
                        shape = CircleShape,
                        Color.Transparent,
                        ThemeRed.copy(alpha = 0.18f),
                        ThemeRed,
                        2.dp,
                        1f,
                    ) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "Close",
                        )
                    }
                }
                Spacer(modifier = Modifier.height(12.dp))

                // The search row only opens search through onSearchClick and shows the current
                // query. SearchFieldContent(searchQuery) returns a composable lambda, which is
                // invoked at once.
                AdaptiveSurface(
                    onClick = onSearchClick,
                    modifier = Modifier,
                    shape = RoundedCornerShape(12.dp),
                    Color.Black.copy(alpha = 0.28f),
                    ThemeRed.copy(alpha = 0.18f),
                    ThemeRed,
                    2.dp,
                    1f,
                ) {
                    SearchFieldContent(searchQuery)()
                }
            }

            // Categories
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 10.dp),
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(7.dp),
            ) {
                // The leading "All" chip sits outside the keyed items. CategoryAllChip returns a
                // lambda that is applied to this LazyItemScope.
                item {
                    CategoryAllChip(strings, selectedCategoryId, onCategorySelect)(this)
                }
                // Items are keyed by category id, so each chip keeps its identity when the list
                // changes. LazyRow throws if two categories share an id.
                items(categories, key = { it.id }) { category ->
                    CategoryChip(
                        category.name,
                        category.id == selectedCategoryId,
                        CategoryClick(onCategorySelect, category),
                        onFocused = { onCategoryFocused(category.id) },
                    )
                }
            }

            // Channels
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 10.dp),
            ) {
                // The full-size spinner shows only while the first page loads. Once some channels
                // exist, the list stays visible and the translucent cover below is drawn over it
                // instead.
                if (isLoadingChannels && channels.isEmpty()) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(color = ThemeRed)
                    }
                } else {
                    // One requester is shared by all rows. Only the row whose index equals
                    // selectedChannelIndex attaches it.
                    val focusRequester = remember { FocusRequester() }
                    val listState = rememberLazyListState()
                    // Runs again when the selection moves, or once the page holding the selected
                    // row arrives, so that row is brought into view and focused. Appending later
                    // pages leaves the scroll position alone.
                    LaunchedEffect(selectedChannelIndex, selectedChannelIndex < channels.size) {
                        // Example: selection 60 with 50 channels loaded gives the key false. When
                        // the list grows to 100, the key flips to true and this runs again.
                        // Growing from 100 to 150 leaves both keys unchanged, so nothing runs.
                        scrollToSelectedChannel(
                            channels = channels,
                            selectedChannelIndex = selectedChannelIndex,
                            listState = listState,
                            channelFocusRequester = focusRequester,
                        )
                    }

                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(bottom = 78.dp),
                        verticalArrangement = Arrangement.spacedBy(7.dp),
                    ) {
                        // Rows are keyed by channel id. The lambda's index is the list position,
                        // which is shown as the row number and reported on focus and click.
                        itemsIndexed(channels, key = { _, channel -> channel.id }) { index, channel ->
                            ChannelItem(
                                channel = channel,
                                index = index,
                                selectedChannelIndex = selectedChannelIndex,
                                focusRequester = focusRequester,
                                onChannelSelect = onChannelSelect,
                                onFocused = { onChannelFocused(index) },
                            )
                        }
                    }

                    // canLoadMore, isLoadingChannels and the channel count are plain captured
                    // values, not state, so they serve as remember keys to rebuild the derived
                    // state. Inside it, only listState.layoutInfo is read as observable state.
                    val shouldLoadMore = remember(
                        listState,
                        channels.size,
                        canLoadMore,
                        isLoadingChannels,
                    ) {
                        derivedStateOf {
                            // The condition is true within three rows of the end. Example: with 50
                            // channels and the last visible index 47, 47 >= 47 holds. With nothing
                            // laid out yet the index falls back to 0, so a list of three or fewer
                            // channels qualifies at once.
                            canLoadMore &&
                                !isLoadingChannels &&
                                channels.isNotEmpty() &&
                                (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) >= channels.size - 3
                        }
                    }

                    // Keying on the channel count as well as the flag makes this run again after a
                    // page arrives, even when the condition is still true. A short page that
                    // leaves the end in view can therefore ask again.
                    LaunchedEffect(shouldLoadMore.value, channels.size) {
                        loadMoreIfNeeded(
                            shouldLoadMore = shouldLoadMore,
                            onLoadMore = onLoadMore,
                        )
                    }

                    // While a later page loads, this dark cover sits over the existing rows with a
                    // spinner.
                    if (isLoadingChannels) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(ThemeRedPanel.copy(alpha = 0.68f)),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator(color = ThemeRed)
                        }
                    }
                }
            }

            // Navigation hints
            if (DeviceConfig.isTv()) {
                // The hint bar appears only when DeviceConfig reports a TV. On other devices the
                // channel area extends to the bottom.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            Brush.verticalGradient(
                                listOf(Color.Transparent, Color.Black.copy(alpha = 0.38f)),
                            ),
                        )
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        NavigationHint(icon = Icons.Filled.SwapVert, label = "Navigate")
                        Spacer(Modifier.width(16.dp))
                        // Only the Select hint passes selected = true, so its icon is tinted in
                        // the theme red.
                        NavigationHint(icon = Icons.Filled.RadioButtonChecked, label = "Select", selected = true)
                        Spacer(Modifier.width(16.dp))
                        NavigationHint(icon = Icons.Filled.ArrowBack, label = "Close")
                    }
                }
            }
        }
    }
}

/** Panel colours: cream text on a warm red, shared with the search row. */
internal val WarmCream = Color(0xFFFFF4E0)
/**
 * The accent red is used for focus fills, borders, spinners and the selected chip.
 */
internal val ThemeRed = Color(0xFFE50914)
/**
 * The dark red backs the panel gradient and the loading cover.
 */
internal val ThemeRedPanel = Color(0xFF3A0A0D)

/** One category chip of the overlay; [onFocused] runs when it gains TV focus. */
@Composable
internal fun CategoryChip(label: String, selected: Boolean, onClick: () -> Unit, onFocused: () -> Unit = {}) {
    // A selected chip is filled solid red, and a focused chip turns a lighter red with a cream
    // border. onFocusChanged fires on every focus change, but onFocused runs only on gaining
    // focus.
    AdaptiveSurface(
        onClick = onClick,
        modifier = Modifier.onFocusChanged { if (it.isFocused) onFocused() },
        shape = RoundedCornerShape(18.dp),
        containerColor = if (selected) ThemeRed else Color.Black.copy(alpha = 0.28f),
        focusedContainerColor = ThemeRed.copy(alpha = 0.6f),
        focusedBorderColor = WarmCream,
        focusedBorderWidth = 2.dp,
        focusScale = 1f,
        contentColor = WarmCream,
    ) {
        // Labels are held to one line so every chip in the strip has the same height.
        Text(label, Modifier.padding(horizontal = 14.dp, vertical = 7.dp), color = WarmCream, fontSize = 13.sp, maxLines = 1)
    }
}

/**
 * One channel row; the selected row carries [focusRequester] so the overlay can focus it, and a
 * click reports the row's index.
 */
@Composable
internal fun ChannelItem(
    channel: LiveTvChannel,
    index: Int,
    selectedChannelIndex: Int,
    focusRequester: FocusRequester,
    onChannelSelect: (Int) -> Unit,
    onFocused: () -> Unit = {},
) {
    // If selectedChannelIndex is negative or past the last row, no row is selected and the shared
    // requester stays unattached.
    val selected = index == selectedChannelIndex
    // The click handler is remembered per callback and index, so the same instance is reused
    // across recompositions until either changes.
    AdaptiveSurface(
        onClick = remember(onChannelSelect, index) { ChannelClick(onChannelSelect, index) },
        modifier = Modifier
            .fillMaxWidth()
            .then(if (selected) Modifier.focusRequester(focusRequester) else Modifier)
            .onFocusChanged { if (it.isFocused) onFocused() },
        shape = RoundedCornerShape(10.dp),
        containerColor = if (selected) ThemeRed.copy(alpha = 0.45f) else Color.Black.copy(alpha = 0.22f),
        focusedContainerColor = ThemeRed.copy(alpha = 0.7f),
        focusedBorderColor = WarmCream,
        focusedBorderWidth = 2.dp,
        focusScale = 1f,
        contentColor = WarmCream,
    ) {
        Row(Modifier.padding(horizontal = 12.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            // The number is 1-based, so index 0 shows "1". The fixed 36 dp width lines up the
            // channel names whatever the number's length.
            Text("${index + 1}", color = WarmCream.copy(alpha = 0.6f), fontSize = 13.sp, modifier = Modifier.width(36.dp))
            Text(channel.name, color = WarmCream, fontSize = 15.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal, maxLines = 1)
        }
    }
}

/** A remote-key hint of the TV bar: icon and label, the [selected] one in the theme red. */
@Composable
internal fun NavigationHint(icon: ImageVector, label: String, selected: Boolean = false) {
    // The icon has no content description, so the text label is what accessibility services read.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, tint = if (selected) ThemeRed else WarmCream.copy(alpha = 0.7f), modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text(label, color = WarmCream.copy(alpha = 0.8f), fontSize = 12.sp)
    }
}
