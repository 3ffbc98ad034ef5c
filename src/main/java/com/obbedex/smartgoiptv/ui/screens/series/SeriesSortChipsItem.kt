/*
 * Builds the horizontal row of sort chips for a lazy list item. The chip whose text equals
 * selectedSort is marked, and a tap reports that chip's text through onSortChange. The whole row
 * fades and shrinks slightly as the collapse fraction grows, and the fraction is read inside a
 * graphics layer block.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyRow

/** Chips de ordenación mobile. Se desvanecen y encogen según [headerCollapseFraction]. */
internal class SeriesSortChipsItem(
    private val screenPadding: Dp,
    private val sortOptions: List<String>,
    private val selectedSort: String,
    private val onSortChange: (String) -> Unit,
    private val headerCollapseFraction: State<Float>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
            AdaptiveLazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .graphicsLayer {
                        // The State is read inside the graphicsLayer lambda, so a changing
                        // fraction updates the layer's properties rather than recomposing the row.
                        val fraction = headerCollapseFraction.value
                        // A fraction of 0 gives alpha 1 and scale 1, and 1 gives alpha 0 and scale
                        // 0.96. For example, 0.5 gives alpha 0.5 and scale 0.98.
                        alpha = 1f - fraction
                        scaleX = 1f - 0.04f * fraction
                        scaleY = 1f - 0.04f * fraction
                    },
                contentPadding = PaddingValues(horizontal = screenPadding),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Each option string is also its item key, so the options must be distinct.
                items(
                    count = sortOptions.size,
                    key = { index -> sortOptions[index] },
                ) { index ->
                    val option = sortOptions[index]
                    // Selection is decided by string equality. If selectedSort matches no option,
                    // no chip is shown as selected.
                    SortChip(
                        text = option,
                        selected = (option == selectedSort),
                        onClick = { onSortChange(option) },
                    )
                }
            }
        }
    }
}
