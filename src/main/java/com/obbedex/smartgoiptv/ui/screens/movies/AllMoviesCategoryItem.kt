/*
 * Renders the leading pill that clears the category filter: it is highlighted only when
 * selectedCategoryId is null, and a tap passes null to onCategorySelect.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.obbedex.smartgoiptv.i18n.AppStrings

/** "All movies" pill — clears the active category filter. */
internal class AllMoviesCategoryItem(
    private val strings: AppStrings,
    private val selectedCategoryId: Int?,
    private val onCategorySelect: (Int?) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Uses the same CategoryTab as CategoryItem, so null acts as the "no category" id.
        CategoryTab(
            name = strings.moviesAllMovies,
            isSelected = selectedCategoryId == null,
            onClick = { onCategorySelect(null) },
        )
    }
}
