/*
 * Index lookup over the item list that yields null for every index.
 */
package com.obbedex.smartgoiptv.ui.screens.livetv

private class IndexedItemType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = items[index]?.let { null }
}
