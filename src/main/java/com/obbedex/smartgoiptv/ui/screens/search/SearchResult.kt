/*
 * Holds one search hit; imageUrl defaults to null when no image is given.
 */
package com.obbedex.smartgoiptv.ui.screens.search

data class SearchResult(
    val id: String,
    val title: String,
    val type: SearchResultType,
    val year: String,
    val imageUrl: String? = null,
)
