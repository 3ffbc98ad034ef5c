package com.obbedex.smartgoiptv.ui.components

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The parental PIN dialogs: entry submits itself at four digits, setup asks twice and restarts on a mismatch. */
@RunWith(RobolectricTestRunner::class)
// A TV-sized screen: the keypad's bottom row (C, 0, ⌫) lies below the default phone screen.
@Config(qualifiers = "w1280dp-h720dp")
class PinEntryDialogTest {
    @get:Rule
    val compose = createComposeRule()

    private fun type(digits: String) = digits.forEach {
        compose.onNodeWithText(it.toString()).performClick()
        compose.waitForIdle()
    }

    @Test
    fun entrySubmitsOnceAtFourDigits() {
        val entered = mutableListOf<String>()
        compose.setContent { PinEntryDialog(onPinEntered = { entered += it }, onDismiss = {}) }
        type("123")
        assertEquals(emptyList<String>(), entered)
        type("45")
        assertEquals(listOf("1234"), entered)
    }

    @Test
    fun setupSetsPinWhenConfirmationMatches() {
        var set: String? = null
        compose.setContent { PinSetupDialog(onPinSet = { set = it }, onDismiss = {}) }
        type("2580")
        compose.onNodeWithText("Confirm PIN").assertExists()
        type("2580")
        assertEquals("2580", set)
    }

    @Test
    fun setupMismatchRestartsAtCreate() {
        var set: String? = null
        compose.setContent { PinSetupDialog(onPinSet = { set = it }, onDismiss = {}) }
        type("1234")
        type("4321")
        compose.onNodeWithText("Create PIN").assertExists()
        compose.onNodeWithText("PINs don't match. Please try again.").assertExists()
        assertEquals(null, set)
        // The first PIN was forgotten: the old one no longer completes the setup on its own.
        type("1234")
        compose.onNodeWithText("Confirm PIN").assertExists()
        type("1234")
        assertEquals("1234", set)
    }
}
