/*
 * Draws a read-only search row: a search icon, then one line of text showing the query, or a fixed
 * placeholder when the query is empty. The query comes in at construction and nothing here edits
 * it, so showing a changed query takes a new instance.
 */
package com.obbedex.smartgoiptv.ui.screens.livetv

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Search row of the channel list overlay: icon plus the current query or a placeholder.
 */
internal class SearchFieldContent(
    private val searchQuery: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // contentDescription is null, so accessibility services skip the icon and rely on the
            // text beside it.
            Icon(
                imageVector = Icons.Filled.Search,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = WarmCream.copy(alpha = 0.62f)
            )

            // An empty query shows the placeholder at 0.56 alpha, dimmer than the icon's 0.62. A
            // long query is cut to one line with an ellipsis.
            Text(
                text = searchQuery.ifEmpty { "Search channels..." },
                color = if (searchQuery.isEmpty()) WarmCream.copy(alpha = 0.56f) else WarmCream,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
