/*
 * Shows featured series or live channels one at a time in a shared carousel layout that
 * auto-advances every five seconds. The layout's onIndexChange and the timer effect both write the
 * same remembered index. The timer runs only while the lifecycle is at least RESUMED.
 */
package com.obbedex.smartgoiptv.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.currentStateAsState
import com.obbedex.smartgoiptv.network.models.LiveTvChannel
import com.obbedex.smartgoiptv.network.models.VodSerie
import kotlinx.coroutines.delay

@Composable
fun FeaturedSeriesCarousel(
    series: List<VodSerie>,
    onSerieClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Returning on an empty list keeps the modulo below from dividing by zero.
    if (series.isEmpty()) return

    var currentIndex by remember { mutableStateOf(0) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val isResumed = lifecycleOwner.lifecycle.currentStateAsState().value.isAtLeast(Lifecycle.State.RESUMED)

    // Keying on currentIndex restarts the effect after every change, so a manual move also
    // restarts the five-second wait. Leaving RESUMED cancels the pending delay.
    LaunchedEffect(series.size, currentIndex, isResumed) {
        if (!isResumed) return@LaunchedEffect
        delay(5_000)
        // With three series, index 2 becomes (2 + 1) % 3 = 0, wrapping back to the first.
        currentIndex = (currentIndex + 1) % series.size
    }

    FeaturedCarouselLayout(
        count = series.size,
        index = currentIndex,
        onIndexChange = { currentIndex = it },
        modifier = modifier
    ) { index ->
        val item = series[index]
        FeaturedSerieCard(
            serie = item,
            onClick = remember(item.id, onSerieClick) { { onSerieClick(item.id.toString()) } }
        )
    }
}

@Composable
fun FeaturedChannelsCarousel(
    channels: List<LiveTvChannel>,
    onChannelClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Same empty-list guard as the series carousel.
    if (channels.isEmpty()) return

    var currentIndex by remember { mutableStateOf(0) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val isResumed = lifecycleOwner.lifecycle.currentStateAsState().value.isAtLeast(Lifecycle.State.RESUMED)

    // Advances to the next channel after five seconds while the screen is resumed.
    LaunchedEffect(channels.size, currentIndex, isResumed) {
        if (!isResumed) return@LaunchedEffect
        delay(5_000)
        currentIndex = (currentIndex + 1) % channels.size
    }

    FeaturedCarouselLayout(
        count = channels.size,
        index = currentIndex,
        onIndexChange = { currentIndex = it },
        modifier = modifier
    ) { index ->
        val channel = channels[index]
        FeaturedChannelCard(
            channel = channel,
            onClick = { onChannelClick(channel.id.toString()) }
        )
    }
}
