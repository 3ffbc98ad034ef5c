/*
 * Thin read and write helpers wrap the Compose state holders of the setup flow: each get returns
 * the holder's current value and each set replaces it. onBackPressed uses the same helpers on the
 * step counter to choose between moving one page back and leaving the flow.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

// Small state accessors for the kids profile setup screen and the handler that steps back through its pages.

private fun getCurrentStep(currentStep: MutableIntState): Int = currentStep.intValue
private fun setCurrentStep(currentStep: MutableIntState, value: Int) { currentStep.intValue = value }
private fun getProfileName(profileName: MutableState<String>): String = profileName.value
private fun setProfileName(profileName: MutableState<String>, value: String) { profileName.value = value }
private fun getSelectedAvatar(selectedAvatar: MutableState<String>): String = selectedAvatar.value
/**
 * Internal rather than private, so other code in this module can set the avatar and its color.
 */
internal fun setSelectedAvatar(selectedAvatar: MutableState<String>, value: String) { selectedAvatar.value = value }
private fun getSelectedAvatarColor(selectedAvatarColor: MutableState<Color>): Color = selectedAvatarColor.value
internal fun setSelectedAvatarColor(selectedAvatarColor: MutableState<Color>, value: Color) { selectedAvatarColor.value = value }
private fun getSelectedAge(selectedAge: MutableState<String>): String = selectedAge.value
private fun setSelectedAge(selectedAge: MutableState<String>, value: String) { selectedAge.value = value }
private fun getSelectedInterests(selectedInterests: MutableState<Set<String>>): Set<String> = selectedInterests.value
private fun setSelectedInterests(selectedInterests: MutableState<Set<String>>, value: Set<String>) { selectedInterests.value = value }
private fun getPinEnabled(pinEnabled: MutableState<Boolean>): Boolean = pinEnabled.value
private fun setPinEnabled(pinEnabled: MutableState<Boolean>, value: Boolean) { pinEnabled.value = value }
/**
 * From step 3 it moves to 2, from 2 to 1, and from 1 it calls onNavigateBack. A step of 0 or below
 * also leaves the flow, since only values above 1 are decremented.
 */
private fun onBackPressed(onNavigateBack: () -> Unit, currentStep: MutableIntState) {
    if (getCurrentStep(currentStep) > 1) {
        setCurrentStep(currentStep, getCurrentStep(currentStep) - 1)
    } else {
        onNavigateBack()
    }
}
