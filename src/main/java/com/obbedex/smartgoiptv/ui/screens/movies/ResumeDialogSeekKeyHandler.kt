/*
 * Handles keys on the resume dialog's Resume button. On a select or Enter key-down, it hides the
 * dialog and seeks the player to the stored resume position.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.obbedex.smartgoiptv.ui.components.VideoPlayerState

/** Key handler for resume dialog: Resume button. */
internal class ResumeDialogSeekKeyHandler(
    private val playerState: VideoPlayerState,
    private val showResumeDialog: MutableState<Boolean>,
    private val resumePosition: MutableLongState,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type == KeyEventType.KeyDown &&
            (event.key == Key.DirectionCenter || event.key == Key.Enter)
        ) {
            showResumeDialog.value = false
            // The position is read when the key arrives, so a value set after construction is the
            // one used.
            playerState.seekTo(resumePosition.longValue)
            return true
        }
        // Other keys and key-up events stay unconsumed.
        return false
    }
}
