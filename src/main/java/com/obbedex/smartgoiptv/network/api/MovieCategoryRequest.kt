package com.obbedex.smartgoiptv.network.api

/**
 * Request body for getting movies by category via POST
 */
data class MovieCategoryRequest(
    val category_id: Int,
    val page: Int = 1,
    val per_page: Int = 100
)
