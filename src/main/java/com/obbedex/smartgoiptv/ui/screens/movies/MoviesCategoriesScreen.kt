package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController

import com.obbedex.smartgoiptv.i18n.localStrings
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.viewmodels.CategoriesState
import com.obbedex.smartgoiptv.ui.viewmodels.MoviesViewModel

/**
 * Only the Success state shows the content and its navigation callbacks. Loading and Error replace
 * the whole screen.
 */
@Composable
fun MoviesCategoriesScreen(
    navController: NavController,
    onNavigateBack: () -> Unit,
    onNavigateToMoviesList: (String) -> Unit,
    onNavigateToSearch: () -> Unit = {},
    onNavigateToNotifications: () -> Unit = {},
    onNavigateToSettings: () -> Unit = {},
    onNavigateToMovieDetails: (String) -> Unit = {}
) {
    val strings = localStrings.current
    val context = LocalContext.current
    
    // ViewModel
    val viewModel: MoviesViewModel = viewModel(
        factory = object : androidx.lifecycle.ViewModelProvider.Factory {
            // The factory ignores modelClass and always builds a MoviesViewModel, so the unchecked
            // cast holds only while this factory is requested for MoviesViewModel. viewModel()
            // calls it only when the store has no instance yet.
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return MoviesViewModel(context) as T
            }
        }
    )
    
    // Colores
    val colors = SmartGoThemeColors.colors
    
    // Inicializar ViewModel al entrar
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once when the screen enters composition, not on every
        // recomposition. Initialization is called before the featured-movies load.
        viewModel.initializeIfNeeded()
        viewModel.loadFeaturedMovies()
    }
    
    // Renderizar según estado
    when (val state = viewModel.categoriesState) {
        is CategoriesState.Loading -> LoadingScreen()
        
        is CategoriesState.Error -> ErrorScreen(
            message = state.message,
            onRetry = remember(viewModel) { { viewModel.retryCategories() } }
        )
        
        is CategoriesState.Success -> MoviesCategoriesContent(
            viewModel = viewModel,
            onNavigateBack = onNavigateBack,
            onNavigateToMoviesList = onNavigateToMoviesList,
            onNavigateToSearch = onNavigateToSearch,
            onNavigateToNotifications = onNavigateToNotifications,
            onNavigateToSettings = onNavigateToSettings,
            onNavigateToMovieDetails = onNavigateToMovieDetails,
            strings = strings
        )
    }
}
