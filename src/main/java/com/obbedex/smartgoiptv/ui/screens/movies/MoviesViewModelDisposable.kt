package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.runtime.DisposableEffectResult
import com.obbedex.smartgoiptv.ui.viewmodels.MoviesViewModel

/** Disposable for DisposableEffect that cancels pending ViewModel requests. */
internal class MoviesViewModelDisposable(
    private val viewModel: MoviesViewModel,
) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition or its keys change, cancelling pending ViewModel
     * requests.
     */
    override fun dispose() {
        viewModel.cancelAllRequests()
    }
}
