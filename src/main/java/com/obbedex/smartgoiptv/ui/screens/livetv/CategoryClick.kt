/*
 * Click handler object that reports the given category's id to the selection callback.
 */
package com.obbedex.smartgoiptv.ui.screens.livetv

import com.obbedex.smartgoiptv.network.models.Category

internal class CategoryClick(
    private val onCategorySelect: (Int) -> Unit,
    private val category: Category
) : () -> Unit {
    override fun invoke() = onCategorySelect(category.id)
}
