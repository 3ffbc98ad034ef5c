/*
 * Lays out the recent-searches section as one column: a header row with a history badge, a title
 * and, only when entries exist, a clear-all control, followed by either a dimmed text line or one
 * RecentSearchItem per entry. It keeps no state of its own. Every action goes back through the
 * three callbacks, and each item's callbacks are bound to that item's own search string.
 */
package com.obbedex.smartgoiptv.ui.screens.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveTypography
import com.obbedex.smartgoiptv.ui.theme.Spacing

/**
 * Recent searches section: a header with a clear-all action, followed by the
 * list of recent searches.
 */
@Composable
internal fun RecentSearchesContent(
    recentSearches: List<String>,
    cardPadding: Dp,
    strings: AppStrings,
    onClearAllHistory: () -> Unit,
    onRecentSearchClick: (String) -> Unit,
    onRemoveRecentSearch: (String) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(cardPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Weight 1f gives this inner row all the width left over, so the clear-all control
            // sits at the far end of the header.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Spacing.small)
            ) {
                // The 32dp circle holds an 18dp icon centred inside it, which leaves a 7dp ring of
                // tinted background on each side ((32 - 18) / 2).
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(WarmOrange.copy(alpha = 0.2f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Filled.History,
                        contentDescription = "Recent",
                        modifier = Modifier.size(18.dp),
                        tint = WarmOrange
                    )
                }
                AdaptiveText(
                    text = strings.searchRecentSearches,
                    style = AdaptiveTypography.bodySmall().copy(fontWeight = FontWeight.Bold),
                    color = WarmCream
                )
            }
            // The clear-all control appears only when there is something to clear, so an empty
            // history shows just the title.
            if (recentSearches.isNotEmpty()) {
                // The control is transparent at rest and only takes a faint red fill and a 2dp
                // border when it gains focus.
                AdaptiveSurface(
                    onClick = onClearAllHistory,
                    shape = RoundedCornerShape(8.dp),
                    containerColor = Color.Transparent,
                    focusedContainerColor = WarmRed.copy(alpha = 0.2f),
                    contentColor = WarmRed,
                    focusedBorderWidth = 2.dp
                ) {
                    ClearHistoryButtonContent(strings)
                }
            }
        }
        Spacer(modifier = Modifier.height(Spacing.medium))
        // An empty list shows a single half-transparent text line instead of items.
        if (recentSearches.isEmpty()) {
            AdaptiveText(
                text = strings.searchRecentSearches,
                style = AdaptiveTypography.bodySmall(),
                color = WarmCream.copy(alpha = 0.5f)
            )
        } else {
            // Items carry no key, so duplicate strings appear as separate rows, and each of them
            // passes the same string to the callbacks.
            recentSearches.forEach { search ->
                val onClick = remember(onRecentSearchClick, search) { { onRecentSearchClick(search) } }
                val onRemove = remember(onRemoveRecentSearch, search) { { onRemoveRecentSearch(search) } }
                RecentSearchItem(
                    search = search,
                    onClick = onClick,
                    onRemove = onRemove
                )
            }
        }
    }
}
