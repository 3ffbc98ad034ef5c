/*
 * Renders, as a lazy-list item, the chip for the all-categories entry. It is highlighted while the
 * selected id is -1, and it reports -1 when clicked.
 */
package com.obbedex.smartgoiptv.ui.screens.livetv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.obbedex.smartgoiptv.i18n.AppStrings

/**
 * "View all" category chip; selecting it passes category id -1.
 */
internal class CategoryAllChip(
    private val strings: AppStrings,
    private val selectedCategoryId: Int,
    private val onCategorySelect: (Int) -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope
    ) {
        scope.run {
            val label = strings.viewAll

                // remember, keyed on onCategorySelect, keeps the same click lambda across
                // recompositions until the callback itself changes.
                CategoryChip(
                    label,
                    selectedCategoryId == -1,
                    remember(onCategorySelect) { { onCategorySelect(-1) } }
                )

        }
    }
}
