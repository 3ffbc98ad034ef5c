package com.obbedex.smartgoiptv.ui.screens.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect

import com.obbedex.smartgoiptv.ui.viewmodels.LiveTvViewModel
import com.obbedex.smartgoiptv.ui.viewmodels.MoviesViewModel
import com.obbedex.smartgoiptv.ui.viewmodels.SeriesViewModel

/**
 * Cancels the ongoing requests of the live TV, movies and series view models
 * when the home screen leaves the composition.
 */
@Composable
fun ViewModelCleanup(
    liveTvViewModel: LiveTvViewModel,
    moviesViewModel: MoviesViewModel,
    seriesViewModel: SeriesViewModel
) {
    // With the key Unit, recomposition never restarts the effect, so the cancels run once, only
    // when this call leaves the composition.
    DisposableEffect(Unit) {
        onDispose {
            // Cancel ongoing requests of all three view models.
            liveTvViewModel.cancelAllRequests()
            moviesViewModel.cancelAllRequests()
            seriesViewModel.cancelAllRequests()
        }
    }
}
