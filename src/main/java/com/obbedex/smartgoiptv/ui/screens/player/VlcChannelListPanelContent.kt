/*
 * Draws the player's channel side panel: a header with the current category name and a close
 * button, a search field, a row of category chips, and a channel area that fills the rest of the
 * height. The composable keeps no state of its own. The query, category id, loading flag, error,
 * scroll state and the already filtered channel list all come from the caller, and every user
 * action goes back through a callback. The channel area picks one view in a fixed order: a spinner
 * while loading with no channels, then the error text when nothing loaded, otherwise the list,
 * with a covering spinner drawn over it while loading.
 */
package com.obbedex.smartgoiptv.ui.screens.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape

import com.obbedex.smartgoiptv.network.models.Category
import com.obbedex.smartgoiptv.network.models.LiveTvChannel

import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.ui.screens.livetv.CategoryAllChip
import com.obbedex.smartgoiptv.ui.screens.livetv.CategoryChip
import com.obbedex.smartgoiptv.ui.screens.livetv.CategoryClick
import com.obbedex.smartgoiptv.ui.screens.livetv.ChannelItem
import com.obbedex.smartgoiptv.ui.screens.livetv.ThemeRed
import com.obbedex.smartgoiptv.ui.screens.livetv.ThemeRedPanel
import com.obbedex.smartgoiptv.ui.screens.livetv.WarmCream
import kotlin.Pair

/**
 * The filtered list is not derived here, so searchQuery and selectedCategoryId affect which rows
 * appear only through whatever the caller passes as filteredChannels. channels is read only to
 * check for emptiness. In each pair, the first value is handed to ChannelItem as its index
 * together with selectedChannelIndex and onChannelSelect, so a row's position within
 * filteredChannels is never passed on.
 */
@Composable
internal fun VlcChannelListPanelContent(
    searchQuery: String,
    onSearchChange: (String) -> Unit,
    selectedCategoryId: Int,
    onCategorySelect: (Int) -> Unit,
    categories: List<Category>,
    onClose: () -> Unit,
    isLoading: Boolean,
    channels: List<LiveTvChannel>,
    error: String?,
    listState: LazyListState,
    filteredChannels: List<Pair<Int, LiveTvChannel>>,
    selectedChannelIndex: Int,
    onChannelSelect: (Int) -> Unit,
) {
    // The channel Box below takes weight(1f), so the header, search field and chip row keep their
    // natural height and the list gets all remaining space. The header subtitle falls back to
    // "Voir tout" when no category has selectedCategoryId; for example, an id of -1 with
    // categories holding ids 3 and 7 shows "Voir tout".
    Column(
        Modifier.fillMaxSize(),
        content = {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
                content = {
                    Column(
                        content = {
                            Text(
                                "Channels",
                                color =
                                    WarmCream,
                                fontSize = 22.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            val selectedLabel =
                                categories
                                    .firstOrNull { category ->
                                        category.id == selectedCategoryId
                                    }
                                    ?.name ?: "Voir tout"
                            Text(
                                selectedLabel,
                                color =
                                    WarmCream.copy(alpha = 0.62f),
                                fontSize = 14.sp,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    )
                    IconButton(
                        onClick = onClose,
                        content = {
                            Icon(
                                Icons.Default.Close,
                                contentDescription = null,
                                tint = WarmCream,
                            )
                        },
                    )
                },
            )
            TextField(
                value = searchQuery,
                onValueChange = onSearchChange,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                placeholder = {
                    Text("Search")
                },
                leadingIcon = {
                    Icon(
                        Icons.Default.Search,
                        contentDescription = null,
                    )
                },
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                colors =
                    TextFieldDefaults.colors(
                        focusedTextColor = WarmCream,
                        unfocusedTextColor =
                            WarmCream,
                        focusedContainerColor = Color.Black.copy(alpha = 0.28f),
                        unfocusedContainerColor =
                            Color.Black.copy(alpha = 0.28f),
                        cursorColor = ThemeRed,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor =
                            Color.Transparent,
                    ),
            )
            LazyRow(
                Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 10.dp),
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(7.dp),
                content = {
                    item {
                        // CategoryAllChip is built from the current localStrings value, the
                        // selected id and the callback, and the result is then invoked with this
                        // item scope. The chips after it are keyed by category.id, so ids in
                        // categories must be unique or LazyRow rejects the duplicate key. A chip
                        // is highlighted only when its id equals selectedCategoryId.
                        CategoryAllChip(localStrings.current, selectedCategoryId, onCategorySelect)(this)
                    }
                    items(
                        items = categories,
                        key = { category ->
                            category.id
                        },
                    ) { category ->
                        CategoryChip(
                            category.name,
                            category.id == selectedCategoryId,
                            CategoryClick(onCategorySelect, category),
                        )
                    }
                },
            )
            Box(
                Modifier.weight(1f).padding(horizontal = 10.dp, vertical = 12.dp),
                content = {
                    when {
                        // The branches are checked in order, so when loading is true, an error is
                        // set and channels is empty, the spinner wins. The emptiness checks use
                        // channels, not filteredChannels. A search that matches nothing therefore
                        // falls through to the list branch and shows an empty list rather than a
                        // message.
                        isLoading &&
                            channels.isEmpty() -> {
                            // align comes from the enclosing Box scope and centers the spinner in
                            // the space left under the chips.
                            CircularProgressIndicator(
                                Modifier.align(Alignment.Center),
                                color = ThemeRed,
                            )
                        }
                        // An error replaces the list only when no channels are loaded. With
                        // channels present, a non-null error is not shown at all and the list
                        // stays visible.
                        error != null &&
                            channels.isEmpty() -> {
                            // The error string is displayed exactly as received, at reduced
                            // opacity, centered in the area.
                            Text(
                                error,
                                Modifier.align(Alignment.Center),
                                color =
                                    WarmCream.copy(alpha = 0.75f),
                            )
                        }
                        else -> {
                            // The caller's listState drives scrolling, so the scroll position is
                            // kept across recompositions and the caller can scroll to a row. Rows
                            // are keyed by channel id, so two pairs with the same channel id would
                            // be rejected. Because remember sits inside the keyed item, each row
                            // keeps its own FocusRequester for as long as its key stays in the
                            // list. The 78dp bottom padding leaves space after the last row.
                            LazyColumn(
                                Modifier.fillMaxSize(),
                                state = listState,
                                contentPadding =
                                    PaddingValues(bottom = 78.dp),
                                verticalArrangement =
                                    Arrangement.spacedBy(7.dp),
                                content = {
                                    itemsIndexed(
                                        items = filteredChannels,
                                        key = { _, item ->
                                            item.second.id
                                        },
                                    ) { index, _ ->
                                        ChannelItem(
                                            channel = filteredChannels[index].second,
                                            index = filteredChannels[index].first,
                                            selectedChannelIndex = selectedChannelIndex,
                                            focusRequester = remember { FocusRequester() },
                                            onChannelSelect = onChannelSelect,
                                        )
                                    }
                                },
                            )
                            // Overlay shown while a reload runs over an already filled list
                            if (isLoading) {
                                // Declared after the LazyColumn in the same Box, this fills the
                                // whole area on top of the list. At 0.94 alpha the list rows are
                                // almost fully hidden, while listState and the rows underneath
                                // remain composed.
                                Box(
                                    Modifier.fillMaxSize().background(
                                        ThemeRedPanel.copy(alpha = 0.94f)
                                    ),
                                    contentAlignment = Alignment.Center,
                                    content = {
                                        CircularProgressIndicator(color = ThemeRed)
                                    },
                                )
                            }
                        }
                    }
                },
            )
        },
    )
}
