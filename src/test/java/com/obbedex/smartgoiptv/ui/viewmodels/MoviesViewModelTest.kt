/*
 * Records each categories state written while loadCategories runs, so the cached list is caught
 * before the reply replaces it, then pumps the main looper until the server's ids show and checks
 * AppCache holds them too.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import com.obbedex.smartgoiptv.data.cache.AppCache
import com.obbedex.smartgoiptv.network.models.Category
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Movie categories: the cached list shows at once, then the server's list replaces it. */
@RunWith(RobolectricTestRunner::class)
class MoviesViewModelTest {

    @Test
    fun cachedCategoriesShowAtOnceThenRefresh() {
        val viewModel = MoviesViewModel(TestBackend.signIn())
        // Id 99 is not among the server's 11, 12 and 13, so seeing it first shows the cached list
        // was used.
        AppCache.setMovieCategories(listOf(Category(id = 99, name = "Old")))
        fun shownIds() = (viewModel.categoriesState as? CategoriesState.Success)?.categories?.map { it.id }

        val shown = shownDuring(::shownIds) { viewModel.loadCategories() }
        assertEquals(listOf(99), shown.firstOrNull())

        awaitUntil { shownIds() == listOf(11, 12, 13) }
        assertEquals(listOf(11, 12, 13), AppCache.getMovieCategories()?.map { it.id })
    }
}
