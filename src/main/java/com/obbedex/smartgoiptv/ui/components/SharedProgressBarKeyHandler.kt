/*
 * Handles remote-control keys for a focused progress bar and returns true when the event is
 * consumed. Center or Enter toggles scrub mode: entering copies the playback progress into the
 * drag fraction, and leaving seeks to that fraction. While scrubbing, Left and Right move the
 * fraction by seekStep and seek at once, Back leaves without a further seek, and Up and Down are
 * swallowed. The scrub, drag and focus flags live in caller-owned state, so they are read fresh on
 * every event. Progress and duration are fixed for the life of the instance.
 */
package com.obbedex.smartgoiptv.ui.components

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * This class implements the function type, so an instance can be passed directly wherever a
 * KeyEvent-to-Boolean callback is expected.
 */
internal class SharedProgressBarKeyHandler(
private val progress: Float,
private val duration: Long,
private val onSeekTo: (Long) -> Unit,
private val seekStep: Long,
private val isFocusedDelegate: MutableState<Boolean>,
private val isScrubbingDelegate: MutableState<Boolean>,
private val isDraggingDelegate: MutableState<Boolean>,
private val dragProgressDelegate: MutableFloatState
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        // Only KeyDown is handled, so key-up events are never consumed. A held key that repeats as
        // KeyDown keeps stepping.
        if (event.type != KeyEventType.KeyDown || !isFocusedDelegate.value) {
            return false
        }
        
        return when (event.key) {
            Key.DirectionCenter,
            Key.Enter -> {
                // The first press enters scrub mode, seeded from the current progress. The second
                // press commits the scrub.
                if (!isScrubbingDelegate.value) {
                    isScrubbingDelegate.value = true
                    isDraggingDelegate.value = true
                    dragProgressDelegate.floatValue = progress
                } else {
                    if (duration > 0) {
                        // For example, a drag fraction of 0.25 with a duration of 400000 ms seeks
                        // to 100000. With a duration of zero or less, no seek is made, but scrub
                        // mode still ends.
                        val newPosition = (dragProgressDelegate.floatValue * duration).toLong()
                        onSeekTo(newPosition)
                    }
                    isScrubbingDelegate.value = false
                    isDraggingDelegate.value = false
                }
                true
            }
            // Positions already sent by Left or Right are not reverted when Back is pressed.
            Key.Back -> {
                // Back exits scrub mode and consumes the event
                if (isScrubbingDelegate.value) {
                    isScrubbingDelegate.value = false
                    isDraggingDelegate.value = false
                    true
                } else {
                    false
                }
            }
            Key.DirectionLeft -> {
                if (isScrubbingDelegate.value) {
                    val currentMs = (dragProgressDelegate.floatValue * duration).toLong()
                    // For example, with a duration of 600000 ms, a fraction of 0.5 and a step of
                    // 10000, the position goes from 300000 to 290000 and the fraction becomes
                    // about 0.483. Stepping below zero clamps the position at 0.
                    val newPositionMs = (currentMs - seekStep).coerceAtLeast(0L)
                    // A zero duration keeps the fraction at 0 instead of dividing by zero, and
                    // onSeekTo is still called with 0.
                    dragProgressDelegate.floatValue = if (duration > 0) newPositionMs.toFloat() / duration else 0f
                    onSeekTo(newPositionMs)
                    true
                } else {
                    false
                }
            }
            Key.DirectionRight -> {
                if (isScrubbingDelegate.value) {
                    val currentMs = (dragProgressDelegate.floatValue * duration).toLong()
                    // For example, a fraction of 0.99 of 600000 ms gives 594000, plus 10000 is
                    // 604000. That is clamped to 600000, so the fraction becomes 1.0.
                    val newPositionMs = (currentMs + seekStep).coerceAtMost(duration).coerceAtLeast(0L)
                    dragProgressDelegate.floatValue = if (duration > 0) newPositionMs.toFloat() / duration else 0f
                    onSeekTo(newPositionMs)
                    true
                } else {
                    false
                }
            }
            // These keys are consumed while scrubbing so that focus cannot move off the bar
            // mid-scrub. Outside scrub mode they pass through.
            Key.DirectionUp,
            Key.DirectionDown -> {
                // Consume vertical events in scrub mode, but don't seek.
                if (isScrubbingDelegate.value) {
                    true
                } else {
                    false
                }
            }
            else -> false
        }
    }
}
