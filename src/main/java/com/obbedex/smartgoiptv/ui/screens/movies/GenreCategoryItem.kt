/*
 * Renders one genre from a fixed list as a clickable card in a lazy grid, passing the chosen genre
 * to the click callback.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

/**
 * Genre grid item.
 */
class GenreCategoryItem(
    private val displayGenres: List<Genre>,
    private val onGenreClick: (Genre) -> Unit
) {

    @Composable
    fun LazyGridItemScope.render(index: Int) {
        // The index must lie within displayGenres, or the lookup throws.
        val genre = displayGenres[index]

        GenreCard(
            genre = genre,
            onClick = { onGenreClick(genre) }
        )
    }
}
