/*
 * Draws one sort chip of a lazy list by index and marks it selected when its label equals
 * selectedSort.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class SortOptionItem(
    private val sortOptions: List<String>,
    private val selectedSort: String,
    private val onSortChange: (String) -> Unit
) {
    @Composable
    operator fun invoke(
        item: LazyItemScope,
        index: Int
    ) {
        val option = sortOptions[index]
        val isSelected = option == selectedSort
        // Keying remember on the callback and the option keeps the same click lambda across
        // recompositions until either changes.
        val onClick = remember(onSortChange, option) { { onSortChange(option) } }
        SortChip(
            label = option,
            isSelected = isSelected,
            onClick = onClick
        )
    }
}
