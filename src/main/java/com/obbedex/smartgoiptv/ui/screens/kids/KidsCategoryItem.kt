/*
 * Kids category card data; count is already text, and gradient lists colors.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.ui.graphics.Color

internal data class KidsCategoryItem(
    val id: String,
    val name: String,
    val emoji: String,
    val count: String,
    val color: Color,
    val gradient: List<Color>
)
