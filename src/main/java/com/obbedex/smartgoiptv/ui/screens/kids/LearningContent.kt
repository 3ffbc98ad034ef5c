/*
 * Learning item with a title and a badge label drawn in its own color.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.ui.graphics.Color

internal data class LearningContent(
    val id: String,
    val title: String,
    val badge: String,
    val badgeColor: Color
)
