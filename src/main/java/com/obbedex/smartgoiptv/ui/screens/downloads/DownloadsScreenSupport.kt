package com.obbedex.smartgoiptv.ui.screens.downloads

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.navigation.Screen
import com.obbedex.smartgoiptv.network.models.DownloadStatus
import com.obbedex.smartgoiptv.ui.viewmodels.DownloadsViewModel
import com.obbedex.smartgoiptv.ui.viewmodels.contextViewModel
import java.util.Locale
import com.obbedex.smartgoiptv.network.models.DownloadItem as ServerDownload

/**
 * The three downloads screens share these: the view model that serves them, and the server's
 * download turned into the rows they draw; the details screens, the download action.
 */
@Composable
internal fun downloadsViewModel(): DownloadsViewModel {
    val viewModel = contextViewModel { DownloadsViewModel(it) }
    LaunchedEffect(Unit) { viewModel.initializeIfNeeded() }
    return viewModel
}

/**
 * The download action of the details screens: starts a download (contentId, contentType, season,
 * episode) at the settings' download quality and shows the view model's message as a toast.
 */
@Composable
fun rememberDownloadAction(): (Int, String, Int?, Int?) -> Unit {
    val context = LocalContext.current
    val viewModel = contextViewModel { DownloadsViewModel(it) }
    viewModel.actionMessage?.let { message ->
        LaunchedEffect(message) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            viewModel.clearActionMessage()
        }
    }
    return { contentId, contentType, season, episode ->
        val quality = AppSettingsManager.getInstance(context).downloadQuality
        viewModel.createDownload(contentId, contentType, quality, season, episode)
    }
}

/** Bytes as the screens show them: "1.5 GB" from one GiB up, else whole MB. */
internal fun formatBytes(bytes: Long): String =
    if (bytes >= 1L shl 30) String.format(Locale.US, "%.1f GB", bytes / (1L shl 30).toDouble()) else "${bytes shr 20} MB"

/** "Downloading", "Queued", "Paused" or "Completed", the words the queue rows match on. */
internal val ServerDownload.statusLabel: String
    get() = status.name.lowercase().replaceFirstChar { it.uppercase() }

internal val ServerDownload.isPaused: Boolean get() = status == DownloadStatus.PAUSED

/** The manager's row; a completed download shows its whole size, others "done / total". */
internal fun ServerDownload.toDownloadItem() = DownloadItem(
    id = id,
    title = title,
    type = contentType.replaceFirstChar { it.uppercase() },
    progress = progress.coerceIn(0f, 1f),
    size = if (status == DownloadStatus.COMPLETED) formatBytes(totalBytes) else "${formatBytes(downloadedBytes)} / ${formatBytes(totalBytes)}",
    isDownloading = status != DownloadStatus.COMPLETED,
    quality = quality.uppercase()
)

/** The queue's row; only a running download has a speed figure, so the others wait. */
internal fun ServerDownload.toQueueItem() = QueueItem(
    id = id,
    title = title,
    type = "${contentType.replaceFirstChar { it.uppercase() }} • ${quality.uppercase()}",
    progress = progress.coerceIn(0f, 1f),
    size = "${formatBytes(downloadedBytes)} / ${formatBytes(totalBytes)}",
    speed = if (status == DownloadStatus.DOWNLOADING) "${(progress * 100).toInt()}%" else "Pending",
    status = statusLabel
)

/**
 * The route that plays a download: an episode's (season and episode numbers set, its series id as
 * content id) the series player's, any other the movie player's.
 */
internal val ServerDownload.playerRoute: String
    get() = if (seasonNumber != null && episodeNumber != null) {
        Screen.SeriesPlayer.createRoute(contentId.toString(), seasonNumber.toString(), episodeNumber.toString())
    } else {
        Screen.MoviePlayer.createRoute(contentId.toString())
    }

/** My Downloads' card; its id is the player route of the download. */
internal fun ServerDownload.toCompletedDownload() = CompletedDownload(
    id = playerRoute,
    title = title,
    type = contentType.replaceFirstChar { it.uppercase() },
    size = formatBytes(totalBytes),
    quality = quality.uppercase(),
    downloadedDate = statusLabel
)
