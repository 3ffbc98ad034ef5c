/*
 * Holds the header's inputs and, when invoked inside a lazy list item, draws MobileSeriesHeader
 * with them. The collapse fraction is kept as a State rather than a Float, so its current value is
 * read only while this item composes.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp

import com.obbedex.smartgoiptv.i18n.AppStrings

/**
 * Header del listado. Vive fuera del bloque sticky y recibe la fracción de colapso
 * actual vía [headerCollapseFraction].
 */
internal class SeriesHeaderItem(
    private val categoryName: String,
    private val screenPadding: Dp,
    private val onNavigateBack: () -> Unit,
    private val onNavigateToSearch: () -> Unit,
    private val strings: AppStrings,
    private val headerCollapseFraction: State<Float>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
            // Reading headerCollapseFraction.value here makes this item recompose whenever the
            // fraction changes, without rebuilding this object, and hands the header a plain
            // Float.
            MobileSeriesHeader(
                categoryName = categoryName,
                headerCollapseFraction = headerCollapseFraction.value,
                screenPadding = screenPadding,
                onNavigateBack = onNavigateBack,
                onNavigateToSearch = onNavigateToSearch,
                strings = strings,
            )
        }
    }
}
