/*
 * Data class for one home category tile; navigationType defaults to the id value when omitted.
 */
package com.obbedex.smartgoiptv.ui.screens.home

data class HomeCategoryItem(val id: String, val title: String, val imageUrl: String, val itemCount: Int, val navigationType: String = id)
