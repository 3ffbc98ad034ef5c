/*
 * Adds one entry to a lazy list that shows a server-provided kids section: a title in the
 * section's color, then a horizontal row with one card per content item. Items of type "live"
 * become channel cards, and all other items become featured cards. Each card's click passes a
 * route string, built from the item's type and id, to the navigation callback.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obbedex.smartgoiptv.network.api.KidsSectionData
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyRow
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.Spacing

// ── Sección del servidor ──────────────────────────────────────────────────────

internal fun LazyListScope.KidsSectionItem(
    screenPadding: androidx.compose.ui.unit.Dp,
    section: KidsSectionData,
    isMobile: Boolean,
    onNavigateToPlayer: (String) -> Unit
) {
    // The title and the whole row share this single entry of the outer list.
    item {
        Column(
            modifier = Modifier.padding(horizontal = screenPadding, vertical = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
        AdaptiveText(
            text = "${section.emoji} ${section.name}",
            style = AppTypography.subHeadline.copy(fontWeight = FontWeight.Bold),
            color = parseColor(section.color)
        )
        Spacer(modifier = Modifier.height(Spacing.medium))
        AdaptiveLazyRow(
            horizontalArrangement = Arrangement.spacedBy(Spacing.medium)
        ) {
            // The row is built by index over section.content, so empty content leaves the title
            // above an empty row.
            items(section.content.size) { idx ->
                val item = section.content[idx]
                // Prefer the big cover; fall back to the icon when the cover is missing or blank
                val imgUrl = item.coverBig?.takeIf { it.isNotBlank() }
                    ?: item.icon.takeIf { it.isNotBlank() }
                // Live routes are "live_" plus the id, so id 42 gives "live_42". Other types use
                // their own type as the prefix, as in "movie_42".
                if (item.type == "live") {
                    // When neither image is usable, imgUrl is null and this card gets an empty
                    // string. FeaturedCard below receives the null unchanged.
                    LiveChannelCard(
                        name = item.name,
                        iconUrl = imgUrl.orEmpty(),
                        accentColor = parseColor(section.color),
                        isMobile = isMobile,
                        onClick = { onNavigateToPlayer("live_${item.id}") }
                    )
                } else {
                    // Only "movie" maps to "Film", and every other non-live type maps to "Serie".
                    // Progress is always 0 here.
                    val content = KidsContent(
                        id = item.id.toString(),
                        title = item.name,
                        genre = if (item.type == "movie") "Film" else "Serie",
                        emoji = section.emoji,
                        progress = 0f
                    )
                    FeaturedCard(
                        content = content,
                        isMobile = isMobile,
                        onClick = { onNavigateToPlayer("${item.type}_${item.id}") },
                        imageUrl = imgUrl
                    )
                }
            }
        }
        }
    }
}
