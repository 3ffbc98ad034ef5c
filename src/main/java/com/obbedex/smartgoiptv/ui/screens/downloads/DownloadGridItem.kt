/*
 * Fills a lazy grid with completed downloads. The grid calls invoke with an item index, and the
 * class draws a DownloadCard for that entry that passes its id to onNavigateToPlayer.
 */
package com.obbedex.smartgoiptv.ui.screens.downloads

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.obbedex.smartgoiptv.ui.theme.SmartGoColorScheme

internal class DownloadGridItem(
    private val downloads: List<CompletedDownload>,
    private val onNavigateToPlayer: (String) -> Unit,
    private val colors: SmartGoColorScheme,
    private val isMobile: Boolean,
) {
    // Carte du téléchargement terminé à l'index donné ; un clic ouvre le lecteur.
    @Composable
    operator fun LazyGridItemScope.invoke(index: Int) {
        // The index must lie within downloads, or this lookup throws. The grid's item count must
        // therefore not exceed downloads.size.
        val download = downloads[index]
        DownloadCard(
            download,
            { onNavigateToPlayer(download.id) },
            colors,
            isMobile,
        )
    }
}
