/*
 * Packages the category tabs as one lazy-list item. Invoking it inside a LazyItemScope passes the
 * categories state, selected id, padding, selection callback and strings unchanged to
 * MobileStickyCategoryTabs.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.ui.viewmodels.CategoriesState

internal class MobileStickyCategoryItem(
    private val currentCategoriesState: CategoriesState,
    private val selectedCategoryId: Int?,
    private val screenPadding: Dp,
    private val onCategorySelect: (Int?) -> Unit,
    private val strings: AppStrings,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        MobileStickyCategoryTabs(
            currentCategoriesState,
            selectedCategoryId,
            screenPadding,
            onCategorySelect,
            strings,
        )
    }
}
