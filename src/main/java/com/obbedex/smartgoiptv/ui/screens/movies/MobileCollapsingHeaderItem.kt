/*
 * Wraps the mobile movies header as one lazy-list item. Invoking it inside a LazyItemScope draws
 * MobileMoviesHeader with the stored category name, padding, navigation callbacks and strings.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import com.obbedex.smartgoiptv.i18n.AppStrings

internal class MobileCollapsingHeaderItem(
    private val categoryName: String,
    private val screenPadding: Dp,
    private val onNavigateBack: () -> Unit,
    private val onNavigateToSearch: () -> Unit,
    private val strings: AppStrings,
    private val headerCollapseFraction: State<Float>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The State is read here, so this item recomposes each time the collapse fraction changes.
        MobileMoviesHeader(categoryName, headerCollapseFraction.value, screenPadding, onNavigateBack, onNavigateToSearch, strings)
    }
}
