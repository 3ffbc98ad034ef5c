package com.obbedex.smartgoiptv.ui.viewmodels

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * The view model of the current back stack entry for view models that take a Context, which the
 * default factory can't build. They get the application context, which outlives the screen.
 */
@Composable
inline fun <reified VM : ViewModel> contextViewModel(crossinline build: (Context) -> VM): VM {
    val context = LocalContext.current.applicationContext
    return viewModel(factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = build(context) as T
    })
}
