/*
 * Provides private helpers for the kids home screen: plain getters and setters for its Compose
 * state holders, a parental-PIN gate for actions, a mapping from color strings to colors, and a
 * reset step before section loading. handleProtectedAction shares two holders with the PIN dialog:
 * it stores the deferred action in pendingAction and raises showPinDialog, and the back-navigation
 * wrappers pass onBack through it. resetAndLoadSections sets the loading and error holders first,
 * then passes them and the sections holder to loadKidsSections inside a coroutine.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.network.api.KidsSectionData
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each read or write helper only gets or sets the holder's value; a write makes composables that
 * read that holder recompose.
 */
private fun readShowPinDialog(state: MutableState<Boolean>): Boolean = state.value

private fun writeShowPinDialog(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readPendingAction(state: MutableState<() -> Unit>): () -> Unit = state.value

private fun readShowTimeUpDialog(state: MutableState<Boolean>): Boolean = state.value

private fun writeShowTimeUpDialog(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readShowTimeUpPinDialog(state: MutableState<Boolean>): Boolean = state.value

private fun writeShowTimeUpPinDialog(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readSelectedProfileId(state: MutableState<String>): String = state.value

private fun writeSelectedProfileId(state: MutableState<String>, value: String) {
    state.value = value
}

private fun readSections(
    state: MutableState<List<KidsSectionData>>
): List<KidsSectionData> = state.value

private fun writeSections(
    state: MutableState<List<KidsSectionData>>,
    value: List<KidsSectionData>
) {
    state.value = value
}

private fun readIsLoading(state: MutableState<Boolean>): Boolean = state.value

private fun writeIsLoading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readError(state: MutableState<String?>): String? = state.value

private fun writeError(state: MutableState<String?>, value: String?) {
    state.value = value
}

// Runs the action directly, or stores it and asks for the parental PIN first
// when parental controls are on and a PIN is set.
private fun handleProtectedAction(
    settingsManager: AppSettingsManager,
    pendingAction: MutableState<() -> Unit>,
    showPinDialog: MutableState<Boolean>,
    action: () -> Unit
) {
    // The PIN is asked for only when controls are enabled and a PIN exists, so enabled controls
    // with a null PIN still run the action at once.
    if (settingsManager.parentalControlsEnabled && settingsManager.parentalPin != null) {
        // The action is stored before the dialog flag is raised, so it is already in pendingAction
        // when the dialog shows.
        writePendingAction(pendingAction, action)
        writeShowPinDialog(showPinDialog, true)
    } else {
        action()
    }
}

private fun writePendingAction(state: MutableState<() -> Unit>, value: () -> Unit) {
    state.value = value
}

/**
 * Sends back navigation through the PIN gate, so leaving the kids screen can need the parental
 * PIN.
 */
private fun navigateBackProtected(
    onBack: () -> Unit,
    settingsManager: AppSettingsManager,
    pendingAction: MutableState<() -> Unit>,
    showPinDialog: MutableState<Boolean>
) = handleProtectedAction(
    settingsManager, pendingAction, showPinDialog, onBack
)

private fun backProtectedAction(
    onBack: () -> Unit,
    settingsManager: AppSettingsManager,
    pendingAction: MutableState<() -> Unit>,
    showPinDialog: MutableState<Boolean>
) = handleProtectedAction(
    settingsManager, pendingAction, showPinDialog, onBack
)

/**
 * A leading "#" goes to the Android parser, other strings match names without regard to case, and
 * unknown names fall back to purple; for example, "Green" gives KidsColors.green, while "#zz"
 * makes parseColor throw, so the catch returns purple.
 */
private fun parseColor(hexColor: String): Color {
    return try {
        if (hexColor.startsWith("#")) {
            Color(android.graphics.Color.parseColor(hexColor))
        } else {
            when (hexColor.lowercase()) {
                "purple" -> KidsColors.purple
                "pink" -> KidsColors.pink
                "cyan" -> KidsColors.cyan
                "green" -> KidsColors.green
                "yellow" -> KidsColors.yellow
                else -> KidsColors.purple
            }
        }
    } catch (e: Exception) {
        KidsColors.purple
    }
}

private fun resetAndLoadSections(
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    error: MutableState<String?>,
    sectionsState: MutableState<List<KidsSectionData>>
) {
    // Both flags are set at once, before the coroutine starts, so the screen shows loading with no
    // stale error message.
    writeIsLoading(isLoading, true)
    writeError(error, null)
    coroutineScope.launch {
        loadKidsSections(sectionsState, error, isLoading)
    }
}
