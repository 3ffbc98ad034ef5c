/*
 * Holds the inputs for a horizontal row of sort chips shown as one item in a lazy list. Invoking
 * it inside a LazyItemScope draws one SortChip per option, marks the chip whose text equals
 * selectedSort, and reports taps through onSortChange with that option's string.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyRow

internal class MobileSortRowItem(
    private val screenPadding: Dp,
    private val sortOptions: List<String>,
    private val selectedSort: String,
    private val onSortChange: (String) -> Unit,
    private val headerCollapseFraction: State<Float>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        AdaptiveLazyRow(
            // Fades out and slightly shrinks the sort row as the header collapses.
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer {
                    // The State is read inside the graphicsLayer block, so collapse changes update
                    // the layer without recomposing the row.
                    alpha = 1f - headerCollapseFraction.value
                    // At fraction 0 the row is opaque and full size, and at 1 it is invisible and
                    // scaled to 96%. For example, 0.5 gives alpha 0.5 and scale 0.98.
                    scaleX = 1f - (headerCollapseFraction.value * 0.04f)
                    scaleY = 1f - (headerCollapseFraction.value * 0.04f)
                },
            contentPadding = PaddingValues(horizontal = screenPadding),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Each option string is its own key, so options must be distinct, because lazy layouts
            // reject duplicate keys.
            items(sortOptions, key = { it }) { sort ->
                SortChip(sort, sort == selectedSort, {
                    onSortChange(sort)
                })
            }
        }
    }
}
