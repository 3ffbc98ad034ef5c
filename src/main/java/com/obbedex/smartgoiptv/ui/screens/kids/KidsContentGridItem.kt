/*
 * Draws one kids section content card per grid index, styled with the section's shared color and
 * emoji, and opens the player when tapped.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.obbedex.smartgoiptv.network.api.KidsSectionContent

internal class KidsContentGridItem(
    private val isMobile: Boolean,
    private val onNavigateToPlayer: (String) -> Unit,
    private val contentItems: MutableState<List<KidsSectionContent>>,
    private val sectionColor: MutableState<Color>,
    private val sectionEmoji: MutableState<String>
) {
    @Suppress("UNUSED_PARAMETER")
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // Reading these MutableState values during composition makes the cell recompose when they
        // change; the index must stay within the current list.
        val content = contentItems.value[index]
        KidsContentCard(
            content = content,
            accentColor = sectionColor.value,
            emoji = sectionEmoji.value,
            isMobile = isMobile,
            // Player id is built as "<type>_<id>"
            onClick = { onNavigateToPlayer("${content.type}_${content.id}") }
        )
    }
}
