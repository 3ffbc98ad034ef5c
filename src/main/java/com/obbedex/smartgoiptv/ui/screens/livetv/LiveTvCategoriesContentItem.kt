/*
 * Renders the popular-channels block of the live TV list as one lazy-list item. It starts a load
 * from the view model when it first enters composition, then shows whatever popularChannelsState
 * holds. A non-empty Success shows a channel row, an empty Success shows a placeholder, Loading
 * shows a spinner section, and Error shows a message with retry. Channel clicks turn the integer
 * id into a string before handing it to onNavigateToPlayer.
 */
package com.obbedex.smartgoiptv.ui.screens.livetv

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.obbedex.smartgoiptv.ui.theme.Spacing
import com.obbedex.smartgoiptv.ui.viewmodels.LiveTvViewModel
import com.obbedex.smartgoiptv.ui.viewmodels.PopularChannelsState

class LiveTvCategoriesContentItem(
    private val viewModel: LiveTvViewModel,
    private val onNavigateToPlayer: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        scope.run {
            Spacer(modifier = Modifier.height(Spacing.xLarge))

            // Keyed on the view model: keyed on the state, each Loading/Success it sets restarted
            // the effect and reloaded the row without end.
            LaunchedEffect(viewModel) {
                viewModel.loadPopularChannels()
            }

            when (val state = viewModel.popularChannelsState) {
                is PopularChannelsState.Success -> {
                    if (state.channels.isNotEmpty()) {
                        val channels = state.channels
                        // The adapter is remembered per onNavigateToPlayer, so each card keeps the
                        // same click lambda across recompositions. For example, channel id 42
                        // reaches the navigator as "42".
                        val onChannelClick = remember(onNavigateToPlayer) {
                            { id: Int -> onNavigateToPlayer(id.toString()) }
                        }
                        LiveTvPopularSection(channels = channels, onChannelClick = onChannelClick)
                    } else {
                        PopularLiveSectionEmpty()
                    }
                }
                is PopularChannelsState.Loading -> {
                    PopularLiveSectionLoading()
                }
                is PopularChannelsState.Error -> {
                    val message = state.message
                    // Retry calls the same load the effect starts, so it goes through the same
                    // state changes. The lambda is rebuilt only if the view model instance
                    // changes.
                    val onRetry = remember(viewModel) {
                        { viewModel.loadPopularChannels() }
                    }
                    PopularLiveSectionError(message = message, onRetry = onRetry)
                }
            }
        }
    }
}
