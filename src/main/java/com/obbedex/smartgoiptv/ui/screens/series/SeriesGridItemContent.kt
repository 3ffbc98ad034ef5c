/*
 * Renders one grid cell from the shared sorted series state, turning the series at the given index
 * into a card whose click navigates using its id.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.obbedex.smartgoiptv.network.models.Series

// Conteúdo de cada item da grade, extraído da lambda de items.
internal class SeriesGridItemContent(
    private val onNavigateToDetails: (String) -> Unit,
    private val sortedSeries: State<List<Series>>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val serie = sortedSeries.value[index]
        val item = serie.toSeriesListItem()
        // Keyed on the callback and the series, so recompositions reuse the same lambda until
        // either one changes.
        val onClick =
            remember(onNavigateToDetails, serie) {
                { onNavigateToDetails(serie.id.toString()) }
            }
        SeriesCard(item = item, onClick = onClick)
    }
}
