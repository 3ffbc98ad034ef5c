/*
 * Shows a single-line outlined text field for the activation code, drawn inside a Box through the
 * invoke operator. The caller controls the text: the field shows activationCode and sends every
 * edit, unfiltered, to onActivationCodeChange, so the caller must store the new value and pass it
 * back in. The keyboard's Done key first clears focus through focusManager, which closes the
 * keyboard, and then calls onLogin. The field is tied to codeFocusReq so other code can move focus
 * into it, and its colours come from the given scheme.
 */
package com.obbedex.smartgoiptv.ui.screens.auth

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.obbedex.smartgoiptv.ui.theme.SmartGoColorScheme

/**
 * Champ de saisie du code d'activation.
 */
internal class ActivationCodeFieldContent(
    private val codeFocusReq: FocusRequester,
    private val focusManager: FocusManager,
    private val onLogin: () -> Unit,
    private val colors: SmartGoColorScheme,
    private val activationCode: String,
    private val onActivationCodeChange: (String) -> Unit,
) {
    /**
     * Because invoke extends BoxScope, it can only be called from inside a Box content lambda. The
     * body itself uses nothing from the scope, such as align.
     */
    @Composable
    operator fun BoxScope.invoke() {
        // ── Champ code d'activation ───────────────────────────────────
        OutlinedTextField(
            value = activationCode,
            onValueChange = onActivationCodeChange,
            singleLine = true,
            label = { Text(text = "Code d'activation") },
            placeholder = {
                Text(
                    text = "ex. : 4AE8620E",
                )
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                    onLogin()
                },
            ),
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = colors.textPrimary,
                unfocusedTextColor = colors.textPrimary,
                focusedContainerColor = colors.backgroundSurface,
                unfocusedContainerColor = colors.backgroundSurface,
                cursorColor = colors.brandPrimary,
                focusedBorderColor = colors.brandPrimary,
                unfocusedBorderColor = colors.border,
                focusedLabelColor = colors.brandPrimary,
                unfocusedLabelColor = colors.textSecondary,
            ),
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(codeFocusReq),
        )
    }
}
