package com.obbedex.smartgoiptv.ui.screens.series

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.ui.components.ScreenHeader
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.viewmodels.SeriesCategoriesState

/**
 * Series home: header (back, search, notifications, settings), then featured series, the
 * category grid, continue watching, trending and top-rated rows. Loading and Error replace the
 * content, as on the movies screen. [onEpisodeSelected] is accepted for the caller; no part of
 * this screen plays an episode directly.
 */
@Composable
fun SeriesCategoriesScreen(
    onNavigateUp: () -> Unit,
    onNavigateToSeriesList: (String) -> Unit,
    onSeriesSelected: (String) -> Unit,
    onSearch: () -> Unit,
    onNotifications: () -> Unit,
    onSettings: () -> Unit,
    onEpisodeSelected: (String) -> Unit
) {
    val strings = localStrings.current
    val viewModel = rememberSeriesViewModel()

    // Loads categories, featured, discovery rows and recent series once per view model.
    LaunchedEffect(Unit) { viewModel.initializeIfNeeded() }

    Column(Modifier.fillMaxSize().background(SmartGoThemeColors.colors.backgroundPrimary)) {
        ScreenHeader(
            title = strings.seriesTitle,
            onBackClick = onNavigateUp,
            showSearch = true,
            onSearchClick = onSearch,
            actions = {
                IconButton(onClick = onNotifications) { Icon(Icons.Filled.Notifications, contentDescription = null) }
                IconButton(onClick = onSettings) { Icon(Icons.Filled.Settings, contentDescription = strings.settingsTitle) }
            }
        )
        when (val state = viewModel.categoriesState) {
            is SeriesCategoriesState.Loading -> SeriesLoading()
            is SeriesCategoriesState.Error -> SeriesError(state.message, strings) { viewModel.retryCategories() }
            is SeriesCategoriesState.Success -> SeriesCategoriesContent(
                viewModel = viewModel,
                strings = strings,
                onNavigateToSeriesList = onNavigateToSeriesList,
                onNavigateToSeriesDetails = onSeriesSelected
            )
        }
    }
}
