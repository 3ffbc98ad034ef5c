/*
 * Bundles the categories state, the selected category id, padding, a selection callback and
 * strings, so a lazy list item can draw the category tabs by invoking this object with its item
 * scope.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.ui.viewmodels.SeriesCategoriesState

/** Tabs de categorías sticky. */
internal class SeriesCategoryTabsItem(
    private val categoriesState: SeriesCategoriesState,
    private val selectedCategoryId: Int?,
    private val screenPadding: Dp,
    private val onCategorySelect: (Int) -> Unit,
    private val strings: AppStrings,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Runs the tabs composable with the given LazyItemScope as receiver and passes every held
        // value through unchanged, including a null selectedCategoryId.
        with(scope) {
            MobileStickySeriesCategoryTabs(
                categoriesState = categoriesState,
                selectedCategoryId = selectedCategoryId,
                screenPadding = screenPadding,
                onCategorySelect = onCategorySelect,
                strings = strings,
            )
        }
    }
}
