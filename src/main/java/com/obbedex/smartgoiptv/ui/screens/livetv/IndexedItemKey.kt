package com.obbedex.smartgoiptv.ui.screens.livetv

/**
 * Item key lookup for itemsIndexed: applies the key function to the index and its item.
 */
private class IndexedItemKey(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * items[index] throws when the index is outside the list.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
