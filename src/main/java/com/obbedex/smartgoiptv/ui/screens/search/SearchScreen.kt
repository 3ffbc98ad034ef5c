/*
 * Builds the search screen: a query field and filter chips feed SearchViewModel, and the screen
 * shows one of five views depending on its searchState: recent searches, a spinner, an empty
 * message, an error with retry, or a poster grid. Server results go through toSearchResult, which
 * keeps only those whose type matches a filter's apiValue. Each card click is routed by type to
 * one of three navigation callbacks. Recent searches live in SearchHistoryManager and are copied
 * into local state, which is re-read after each add, removal or clear so the shown list follows
 * the manager. RecentSearchItem and ClearHistoryButtonContent draw one recent entry and the
 * clear-all label in the warm palette declared here.
 */
package com.obbedex.smartgoiptv.ui.screens.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obbedex.smartgoiptv.data.local.SearchHistoryManager
import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.adaptive.DeviceConfig
import com.obbedex.smartgoiptv.ui.components.PosterCard
import com.obbedex.smartgoiptv.ui.components.SmartGoIconButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveGridCells
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveIconButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyRow
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyVerticalGrid
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptivePrimaryButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveTypography
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing
import com.obbedex.smartgoiptv.ui.viewmodels.SearchState
import com.obbedex.smartgoiptv.ui.viewmodels.SearchViewModel
import com.obbedex.smartgoiptv.network.models.SearchResult as ServerSearchResult

/** The recent-searches palette. */
internal val WarmOrange = Color(0xFFFF9F43)
/**
 * Text colour of recent entries; the remove cross uses it at 60% alpha.
 */
internal val WarmCream = Color(0xFFFFF4E0)
/**
 * Tints both the icon and the text of ClearHistoryButtonContent.
 */
internal val WarmRed = Color(0xFFE5484D)

/**
 * Search over movies, series and channels: the query goes to SearchViewModel (300 ms debounce),
 * the filter chips narrow its results by type, and a result opens what its type calls for. While
 * the query is blank the recent searches of SearchHistoryManager show instead.
 */
@Composable
fun SearchScreen(
    onBack: () -> Unit,
    onMovieSelected: (String) -> Unit,
    onSeriesSelected: (String) -> Unit,
    onChannelSelected: (String) -> Unit
) {
    val strings = localStrings.current
    val colors = SmartGoThemeColors.colors
    val context = LocalContext.current
    // viewModel() scopes the instance to the nearest ViewModelStoreOwner, so the query, filter and
    // state outlive recomposition.
    val viewModel: SearchViewModel = viewModel()
    // remember keeps getInstance to one call while this screen stays in the composition.
    val history = remember { SearchHistoryManager.getInstance(context) }
    // A plain copy of the manager's list: the UI only changes when this variable is reassigned,
    // which is why every history call below is followed by getRecentSearches().
    var recentSearches by remember { mutableStateOf(history.getRecentSearches()) }
    // Read once per recomposition; the LaunchedEffect key and the when below both use this same
    // value.
    val state = viewModel.searchState

    // The server's recent searches merge into the local ones once.
    LaunchedEffect(Unit) { history.loadRecentSearches().onSuccess { recentSearches = it } }
    // A query the server has answered joins the recent searches; a blank one never gets here.
    LaunchedEffect(state) {
        // Idle, Loading and Error add nothing, so only queries the server answered are stored,
        // including ones with no results.
        if (state is SearchState.Success || state is SearchState.Empty) {
            // The raw query text is handed over as it stands; any trimming or de-duplication is
            // left to the manager.
            history.addSearch(viewModel.searchQuery)
            // Re-read so the Idle view already lists this query when the field is cleared.
            recentSearches = history.getRecentSearches()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.backgroundPrimary)
            .padding(AdaptiveSpacing.screenPadding()),
        verticalArrangement = Arrangement.spacedBy(Spacing.medium)
    ) {
        // The back button sits beside the field, and weight(1f) gives the field all the remaining
        // width.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.medium)) {
            SmartGoIconButton(onClick = onBack) {
                // The back arrow is a text glyph, not an icon.
                AdaptiveText("←", style = AppTypography.title, color = colors.textPrimary)
            }
            // The field holds no text of its own: each keystroke goes to updateSearchQuery and
            // comes back through searchQuery.
            OutlinedTextField(
                value = viewModel.searchQuery,
                onValueChange = viewModel::updateSearchQuery,
                modifier = Modifier.weight(1f),
                placeholder = { Text(strings.searchPlaceholderMain) },
                singleLine = true,
                trailingIcon = {
                    if (viewModel.searchQuery.isNotEmpty()) {
                        // Shown only while the query is non-empty; clearing it is left to the view
                        // model.
                        AdaptiveIconButton(onClick = viewModel::clearSearch) {
                            Icon(Icons.Filled.Close, contentDescription = strings.cancel)
                        }
                    }
                }
            )
        }

        // Filter chips: each hands its apiValue to the view model, which filters locally.
        AdaptiveLazyRow(horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
            // Chips follow the declaration order of SearchFilter.entries, looked up by index.
            items(SearchFilter.entries.size) { index ->
                val filter = SearchFilter.entries[index]
                // Selection compares apiValue strings, so no chip lights up if searchType matches
                // none of them.
                val selected = viewModel.searchType == filter.apiValue
                AdaptiveSurface(
                    onClick = { viewModel.updateSearchType(filter.apiValue) },
                    shape = RoundedCornerShape(20.dp),
                    containerColor = if (selected) colors.brandPrimary else colors.backgroundElevated
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = Spacing.medium, vertical = Spacing.small),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(Spacing.small)
                    ) {
                        Icon(filter.icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = colors.textPrimary)
                        // Unknown display keys fall through AppStrings.text and appear as the raw
                        // key.
                        AdaptiveText(strings.text(filter.displayNameKey), style = AppTypography.body, color = colors.textPrimary)
                    }
                }
            }
        }

        // Exhaustive over SearchState; recent searches appear only in Idle, so they are hidden
        // during loading, errors and results.
        when (state) {
            is SearchState.Idle -> RecentSearchesContent(
                recentSearches = recentSearches,
                cardPadding = Spacing.small,
                strings = strings,
                onClearAllHistory = { history.clearAll(); recentSearches = history.getRecentSearches() },
                onRecentSearchClick = viewModel::updateSearchQuery,
                onRemoveRecentSearch = { history.clearSearch(it); recentSearches = history.getRecentSearches() }
            )
            is SearchState.Loading -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            is SearchState.Empty -> AdaptiveText(strings.searchNoResults, color = colors.textSecondary)
            is SearchState.Error -> Column(verticalArrangement = Arrangement.spacedBy(Spacing.small)) {
                // The error message is shown verbatim, with no localisation.
                AdaptiveText(state.message, color = colors.textSecondary)
                // Retry is delegated to the view model.
                AdaptivePrimaryButton(text = strings.retry, onClick = viewModel::retrySearch)
            }
            is SearchState.Success -> {
                // Results whose type matches no filter's apiValue are dropped, so a Success of
                // five such results shows an empty grid rather than the no-results text.
                val results = state.results.mapNotNull { it.toSearchResult() }
                // Three columns on mobile, six on other devices.
                AdaptiveLazyVerticalGrid(
                    columns = AdaptiveGridCells.Fixed(if (DeviceConfig.isMobile()) 3 else 6),
                    contentPadding = PaddingValues(bottom = Spacing.xLarge),
                    verticalArrangement = Arrangement.spacedBy(Spacing.medium),
                    horizontalArrangement = Arrangement.spacedBy(Spacing.medium)
                ) {
                    items(results.size) { index ->
                        val result = results[index]
                        // The subtitle joins the type label and the year with " • "; an empty year
                        // leaves only the label, with no trailing separator.
                        PosterCard(
                            title = result.title,
                            imageUrl = result.imageUrl.orEmpty(),
                            subtitle = listOf(strings.text(result.type.displayNameKey), result.year).filter { it.isNotEmpty() }.joinToString(" • "),
                            onClick = {
                                when (result.type) {
                                    // The id is passed on as a string; the callee parses it.
                                    SearchResultType.MOVIE -> onMovieSelected(result.id)
                                    SearchResultType.SERIES -> onSeriesSelected(result.id)
                                    SearchResultType.CHANNEL -> onChannelSelected(result.id)
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}

/** The server's result as the screen shows it; the types are the filters' apiValues. */
private fun ServerSearchResult.toSearchResult(): SearchResult? {
    // The server type is lowercased before matching, so it matches only apiValues written in
    // lowercase; any other value returns null and is dropped by mapNotNull.
    val resultType = when (type.lowercase()) {
        SearchFilter.MOVIES.apiValue -> SearchResultType.MOVIE
        SearchFilter.SERIES.apiValue -> SearchResultType.SERIES
        SearchFilter.LIVE_TV.apiValue -> SearchResultType.CHANNEL
        else -> return null
    }
    // A null year becomes "", which the subtitle filter then skips.
    return SearchResult(id.toString(), title, resultType, year.orEmpty(), getImageUrl())
}

/** The text of a filter's or a type's displayNameKey. */
private fun AppStrings.text(key: String): String = when (key) {
    "viewAll" -> viewAll
    "channels" -> navChannels
    "searchMovies" -> searchMovies
    "searchSeries" -> searchSeries
    "searchChannels" -> searchChannels
    else -> key
}

/** The clear-all action's label, in the red of its border. */
@Composable
internal fun ClearHistoryButtonContent(strings: AppStrings) {
    // An icon and a label in a small padded row; the caller supplies the click and the border.
    Row(
        modifier = Modifier.padding(horizontal = Spacing.small, vertical = Spacing.xSmall),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Spacing.xSmall)
    ) {
        // Decorative icon with no content description; the label carries the meaning.
        Icon(Icons.Filled.DeleteSweep, contentDescription = null, modifier = Modifier.size(16.dp), tint = WarmRed)
        // Uses the smaller adaptive body style so it fits beside the section heading.
        AdaptiveText(strings.searchClearAll, style = AdaptiveTypography.bodySmall(), color = WarmRed)
    }
}

/** One recent search: a click searches it again, the cross removes it. */
@Composable
internal fun RecentSearchItem(search: String, onClick: () -> Unit, onRemove: () -> Unit) {
    // A row holding the search itself and, at its end, the remove button.
    Row(verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) takes all width except the remove button's, so the whole text area is the
        // search target.
        AdaptiveSurface(
            onClick = onClick,
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(8.dp),
            containerColor = Color.Transparent,
            focusedContainerColor = WarmOrange.copy(alpha = 0.2f)
        ) {
            Row(
                modifier = Modifier.padding(Spacing.small),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Spacing.small)
            ) {
                Icon(Icons.Filled.History, contentDescription = null, modifier = Modifier.size(16.dp), tint = WarmOrange)
                // The stored search text is shown as is.
                AdaptiveText(search, style = AdaptiveTypography.bodySmall(), color = WarmCream)
            }
        }
        // A separate button, so removing an entry never triggers a new search.
        AdaptiveIconButton(onClick = onRemove) {
            // No content description; the dimmed cross is the only cue.
            Icon(Icons.Filled.Close, contentDescription = null, tint = WarmCream.copy(alpha = 0.6f))
        }
    }
}
