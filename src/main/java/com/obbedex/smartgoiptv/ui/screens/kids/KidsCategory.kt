/*
 * Immutable kids category with id, display name, emoji and accent color.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.ui.graphics.Color

internal data class KidsCategory(
    val id: String,
    val name: String,
    val emoji: String,
    val color: Color
)
