/*
 * Turns D-pad left and right key-downs into seek requests one step back or forward, acting only
 * while the shared focus state is true.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class ProgressBarKeySeeker(
    private val progress: Float,
    private val duration: Long,
    private val seekStep: Long,
    private val onSeekTo: (Long) -> Unit,
    private val isFocused: MutableState<Boolean>
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        if (keyEvent.type != KeyEventType.KeyDown || !isFocused.value) return false
        return when (keyEvent.key) {
            Key.DirectionLeft -> {
                // The position is progress times duration as passed in at construction. For
                // example, progress 0.5, duration 60000 and step 10000 seek to 20000, or to 40000
                // going right. At progress 0.95 a right press gives 67000, which is clamped to
                // 60000.
                onSeekTo(((progress * duration).toLong() - seekStep).coerceAtLeast(0L))
                true
            }

            Key.DirectionRight -> {
                onSeekTo((seekStep + (progress * duration).toLong()).coerceAtMost(duration))
                true
            }

            else -> false
        }
    }
}
