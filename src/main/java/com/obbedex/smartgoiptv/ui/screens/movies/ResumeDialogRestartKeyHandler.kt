/*
 * Handles keys on the resume dialog's Start Over button. On a select or Enter key-down, it sets
 * the resume position to zero, clears the saved progress for the movie and hides the dialog.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.obbedex.smartgoiptv.data.local.WatchProgressManager

/** Key handler for resume dialog: Start Over button. */
internal class ResumeDialogRestartKeyHandler(
    private val watchProgressManager: WatchProgressManager,
    private val movieIdInt: Int,
    private val resumePosition: MutableLongState,
    private val showResumeDialog: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only key-down acts, so the matching key-up does not repeat the reset.
        if (event.type == KeyEventType.KeyDown &&
            (event.key == Key.DirectionCenter || event.key == Key.Enter)
        ) {
            resumePosition.longValue = 0L
            watchProgressManager.clearMovieProgress(movieIdInt)
            showResumeDialog.value = false
            // Returning true marks the event as consumed.
            return true
        }
        // Other keys pass on to other handlers.
        return false
    }
}
