package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.KidsColors

// ─── Kids PIN Verification Dialog ─────────────────────────────────────────────
@Composable
private fun KidsPinVerificationDialog(
    currentPin: String,
    onDismiss: () -> Unit,
    onPinVerified: () -> Unit,
) {
    // Input and error state last as long as the dialog is composed and start empty each time it
    // opens.
    var pinInput by remember { mutableStateOf("") }
    var showError by remember { mutableStateOf(false) }

    // Back press or an outside tap calls onDismiss, the same as Annuler.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = {
                    if (pinInput.length == 4 && pinInput == currentPin) {
                        // Only an exact 4-digit match succeeds, so a currentPin of any other
                        // length can never be verified here.
                        onPinVerified()
                    } else {
                        // The wrong PIN stays in the field, and the message stays until the next
                        // accepted edit.
                        showError = true
                    }
                },
                enabled = pinInput.length == 4,
                colors = ButtonDefaults.buttonColors(
                    containerColor = KidsColors.Purple,
                    contentColor = Color.White
                )
            ) { Text("✅ Valider") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Annuler") }
        },
        title = { Text("🔒 PIN Requis", style = AppTypography.heading, color = Color.White) },
        text = {
            Column {
                Text(
                    "Entrez votre PIN pour quitter la Zone Enfants",
                    color = Color.White.copy(0.8f), style = AppTypography.body
                )
                Spacer(modifier = Modifier.height(16.dp))
                OutlinedTextField(
                    value = pinInput,
                    onValueChange = {
                        // Accept at most 4 digits
                        if (it.length <= 4 && it.all { c -> c.isDigit() }) {
                            // An edit that would exceed 4 characters or contain a non-digit is
                            // dropped whole, so a paste like "12a4" leaves the old input. Clearing
                            // to empty passes, since all() is true for an empty string.
                            pinInput = it; showError = false
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Code PIN (4 chiffres)") },
                    placeholder = { Text("••••") },
                    singleLine = true,
                )
                if (showError) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        "PIN incorrect. Veuillez reessayer.",
                        color = Color(0xFFE53935), style = AppTypography.caption
                    )
                }
            }
        },
        containerColor = Color(0xFF1A1A2E),
    )
}
