/*
 * Drives LoginScreen with its own view model against the test backend through three ways in:
 * username and password, an activation code, and restoring this device's account. Each test sets
 * loggedIn through onLoginSuccess. awaitLogin then pumps composition and the main looper until
 * loggedIn flips, since the backend's replies arrive asynchronously.
 */
package com.obbedex.smartgoiptv.ui.screens.auth

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import com.obbedex.smartgoiptv.i18n.FrenchStrings
import com.obbedex.smartgoiptv.ui.screens.awaitText
import com.obbedex.smartgoiptv.ui.screens.awaitUntil
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Signing in from the login screen, with its real AuthViewModel, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h900dp")
class LoginScreenTest {
    @get:Rule
    val compose = createComposeRule()
    /**
     * Buttons are found by these labels, so the tests pass only when the screen renders the
     * FrenchStrings texts.
     */
    private val strings = FrenchStrings
    private var loggedIn = false

    private fun show() = compose.setContent { LoginScreen(onLoginSuccess = { loggedIn = true }) }
    private fun awaitLogin() = compose.awaitUntil { loggedIn }

    @Test
    fun credentialsLogInAfterTheBlankFieldMessage() {
        TestBackend.connect()
        show()
        compose.onNodeWithText(strings.loginButton).performClick()
        // With both fields empty, the click shows this message and does not log in; the same test
        // then fills the fields and logs in.
        compose.onNodeWithText("Please enter username and password").assertExists()

        compose.onNodeWithText(strings.loginUsername).performTextInput("demo")
        compose.onNodeWithText(strings.loginPassword).performTextInput("demo1234")
        compose.onNodeWithText(strings.loginButton).performClick()
        awaitLogin()
    }

    @Test
    fun activationCodeLogsIn() {
        TestBackend.connect()
        show()
        compose.onNodeWithText(strings.accessCodeButton).performClick()
        // The code field is found by its literal label text, not by a FrenchStrings entry.
        compose.onNodeWithText("Code d'activation").performTextInput("482913")
        compose.onNodeWithText(strings.loginEnterCode).performClick()
        awaitLogin()
    }

    @Test
    fun restoreFillsTheFormThatThenLogsIn() {
        TestBackend.signIn() // the stand-in learns this device at a sign-in
        show()
        compose.onNodeWithText(strings.accessRestoreButton).performClick()
        // Restore fills the form; waiting for demo keeps the login click from running on an empty
        // form.
        compose.awaitText("demo")
        compose.onNodeWithText(strings.loginButton).performClick()
        awaitLogin()
    }
}
