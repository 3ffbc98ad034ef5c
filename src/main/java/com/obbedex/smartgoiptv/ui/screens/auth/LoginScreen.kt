/*
 * Shows a centred, scrollable sign-in form that switches between username and password fields and
 * a single activation-code field, with one primary button submitting whichever mode is on screen.
 * The typed text and the mode live in saveable state here, while AuthViewModel owns loading, the
 * error message and the login and restore results. Two effects watch the view model. A login
 * Success starts a background settings sync and calls onLoginSuccess. A restore Success copies the
 * restored values into the form and returns to credentials mode.
 */
package com.obbedex.smartgoiptv.ui.screens.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.i18n.LocalStrings
import com.obbedex.smartgoiptv.ui.components.PrimaryButton
import com.obbedex.smartgoiptv.ui.components.SecondaryButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SemanticColors
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing
import com.obbedex.smartgoiptv.ui.viewmodels.AuthViewModel
import com.obbedex.smartgoiptv.ui.viewmodels.LoginState
import com.obbedex.smartgoiptv.ui.viewmodels.RestoreState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Sign-in: username and password, or an activation code ([LoginMode]), and restoring the
 * credentials that the server knows for this device, which fill the form. Messages come from
 * AuthViewModel; onLoginSuccess fires once either path succeeds.
 */
@Composable
fun LoginScreen(onLoginSuccess: () -> Unit) {
    // viewModel() scopes AuthViewModel to the current ViewModelStoreOwner, so loginState and
    // restoreState survive recomposition and configuration changes.
    val viewModel: AuthViewModel = viewModel()
    val strings = LocalStrings.current
    val colors = SmartGoThemeColors.colors
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current
    // Created once and handed to the activation-code field; remember keeps the same FocusRequester
    // across recompositions.
    val codeFocusReq = remember { FocusRequester() }

    // rememberSaveable keeps the mode and all typed text across configuration changes. Switching
    // mode never clears them, so credentials typed earlier are still there after a visit to the
    // code field.
    var mode by rememberSaveable { mutableStateOf(LoginMode.CREDENTIALS) }
    var username by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var activationCode by rememberSaveable { mutableStateOf("") }
    // Plain remember, unlike the fields above, so the password goes back to hidden whenever this
    // state is recreated.
    var isPasswordVisible by remember { mutableStateOf(false) }

    // Keyed on the state object, so the effect restarts each time loginState changes and acts only
    // on Success. A Success already present when the screen enters composition also fires it.
    LaunchedEffect(viewModel.loginState) {
        if (viewModel.loginState is LoginState.Success) {
            // Signed in: the account's settings are read in the background.
            CoroutineScope(Dispatchers.IO).launch { AppSettingsManager.getInstance(context).syncWithBackend() }
            onLoginSuccess()
        }
    }
    // Restored credentials are only put in the form (nothing stores them); the user signs in.
    val restoreState = viewModel.restoreState
    // Reruns whenever restoreState changes; any state other than Success leaves the form
    // untouched.
    LaunchedEffect(restoreState) {
        if (restoreState is RestoreState.Success) {
            username = restoreState.data.username
            // The password field receives the restored data's passwordHash value unchanged. The
            // mode is then forced back to credentials, so the filled fields show even when restore
            // was pressed from the code view.
            password = restoreState.data.passwordHash
            mode = LoginMode.CREDENTIALS
        }
    }

    // Used by the primary button, the password field's Done key and the code field. Clearing focus
    // first dismisses the keyboard. Username and code are trimmed, so " ab12 " is sent as "ab12",
    // but the password is sent exactly as typed, spaces included.
    val submit = {
        focusManager.clearFocus()
        if (mode == LoginMode.CREDENTIALS) viewModel.login(username.trim(), password) else viewModel.activate(activationCode.trim())
    }

    Box(
        modifier = Modifier.fillMaxSize().background(colors.backgroundPrimary),
        contentAlignment = Alignment.Center,
    ) {
        // widthIn(max = 480.dp) before fillMaxWidth caps the form at 480dp on wide screens while
        // still filling narrower ones. verticalScroll keeps every control reachable when the
        // keyboard or a short screen leaves too little height.
        Column(
            modifier = Modifier.widthIn(max = 480.dp).fillMaxWidth().verticalScroll(rememberScrollState()).padding(Spacing.large),
            verticalArrangement = Arrangement.spacedBy(Spacing.medium),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            AdaptiveText(text = strings.accessTitle, style = AppTypography.headline, color = colors.textPrimary, textAlign = TextAlign.Center)
            AdaptiveText(text = strings.accessSubtitle, style = AppTypography.body, color = colors.textSecondary, textAlign = TextAlign.Center)

            if (mode == LoginMode.CREDENTIALS) {
                // Every edit also calls clearError, so an old error disappears as soon as the user
                // starts correcting the input. ImeAction.Next moves focus on to the password
                // field.
                OutlinedTextField(
                    value = username,
                    onValueChange = { username = it; viewModel.clearError() },
                    label = { Text(strings.loginUsername) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    modifier = Modifier.fillMaxWidth(),
                )
                // Tapping the trailing Box flips isPasswordVisible, which swaps
                // PasswordVisualTransformation for None. Only the drawing changes; the stored
                // password stays the same. The keyboard's Done key submits, just like the primary
                // button.
                OutlinedTextField(
                    value = password,
                    onValueChange = { password = it; viewModel.clearError() },
                    label = { Text(strings.loginPassword) },
                    singleLine = true,
                    visualTransformation = if (isPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                    trailingIcon = {
                        Box(Modifier.clickable { isPasswordVisible = !isPasswordVisible }.padding(Spacing.small)) {
                            VisibilityToggleText(isPasswordVisible, colors)()
                        }
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { submit() }),
                    modifier = Modifier.fillMaxWidth(),
                )
            } else {
                AdaptiveText(text = strings.accessEnterCode, style = AppTypography.body, color = colors.textSecondary)
                Box(Modifier.fillMaxWidth()) {
                    // The code field gets the focus requester, the focus manager and submit, plus
                    // the current code and an update callback. Like the credential fields, that
                    // callback clears the error on every edit.
                    with(ActivationCodeFieldContent(codeFocusReq, focusManager, { submit() }, colors, activationCode, {
                        activationCode = it
                        viewModel.clearError()
                    })) { invoke() }
                }
            }

            // Shown in either mode while errorMessage is non-null; field edits and the mode switch
            // call clearError.
            viewModel.errorMessage?.let {
                AdaptiveText(text = it, style = AppTypography.body, color = SemanticColors.Error, textAlign = TextAlign.Center)
            }

            // While loading, the spinner replaces all three buttons. No second submit, mode switch
            // or restore can start from this screen until isLoading is false again.
            if (viewModel.isLoading) {
                CircularProgressIndicator(color = colors.brandPrimary)
                AdaptiveText(text = strings.loginLoading, style = AppTypography.caption, color = colors.textSecondary)
            } else {
                PrimaryButton(
                    text = if (mode == LoginMode.CREDENTIALS) strings.loginButton else strings.loginEnterCode,
                    onClick = { submit() },
                    modifier = Modifier.fillMaxWidth(),
                )
                // Toggles between the two modes and clears the error left by the previous mode's
                // attempt. The typed values of both modes are kept.
                SecondaryButton(
                    text = if (mode == LoginMode.CREDENTIALS) strings.accessCodeButton else strings.accessBackToLogin,
                    onClick = {
                        viewModel.clearError()
                        mode = if (mode == LoginMode.CREDENTIALS) LoginMode.ACTIVATION_CODE else LoginMode.CREDENTIALS
                    },
                    modifier = Modifier.fillMaxWidth(),
                )
                // Only asks the view model to restore. The result arrives through restoreState and
                // is handled by the effect above.
                SecondaryButton(text = strings.accessRestoreButton, onClick = { viewModel.restore() }, modifier = Modifier.fillMaxWidth())
            }
        }
    }
}
