/*
 * Collects a four-digit PIN through an on-screen number pad inside a modal dialog and passes the
 * finished PIN to a callback, leaving it to the caller to decide whether the PIN is right.
 * PinEntryDialog owns the typed digits: the pad's keys append, delete or clear them, and an effect
 * fires the callback once the fourth digit arrives, then empties the entry. PinSetupDialog and
 * KidsZoneExitDialog wrap it. Each holds its own error flag and decides what a submitted PIN
 * means: PinSetupDialog runs a two-step create-and-confirm flow, and KidsZoneExitDialog makes a
 * single comparison against an expected PIN. The error flag handed to PinEntryDialog only changes
 * how the dots and message are drawn.
 */
package com.obbedex.smartgoiptv.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.tv.material3.Text

import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveCard
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.CornerRadius
import com.obbedex.smartgoiptv.ui.theme.SmartGoThemeColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

/**
 * A TV-friendly PIN entry dialog for parental controls.
 *
 * @param title Dialog title
 * @param subtitle Dialog subtitle/instruction
 * @param onPinEntered Called when 4-digit PIN is complete
 * @param onDismiss Called when user cancels
 * @param isError Whether to show error state (wrong PIN)
 * @param errorMessage Error message to display
 */
@Composable
fun PinEntryDialog(
    title: String = "Enter PIN",
    subtitle: String = "Enter your 4-digit PIN to continue",
    onPinEntered: (String) -> Unit,
    onDismiss: () -> Unit,
    isError: Boolean = false,
    errorMessage: String = "Incorrect PIN. Please try again."
) {
    val colors = SmartGoThemeColors.colors
    // Keyed on the title so a new step of PinSetupDialog (create, confirm, restart) starts empty.
    var enteredPin by remember(title) { mutableStateOf("") }

    // Auto-submit when 4 digits are entered
    LaunchedEffect(enteredPin) {
        // The effect restarts on every change of enteredPin, so this check runs after each
        // keypress; the pad never lets the length pass 4, so checking for equality is enough.
        if (enteredPin.length == 4) {
            onPinEntered(enteredPin)
            // Clearing right after the callback lets the same dialog accept another attempt, for
            // example after a wrong PIN in KidsZoneExitDialog, without the caller resetting
            // anything.
            enteredPin = ""
        }
    }

    // A system dismiss request and the Cancel button below both go to onDismiss; the digits typed
    // so far are never submitted in either case.
    Dialog(
        onDismissRequest = onDismiss
    ) {
        // The full-size box puts an 80% black scrim behind the 400dp card and centres the card on
        // it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.8f)),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .width(400.dp)
                    .background(colors.backgroundSurface, RoundedCornerShape(CornerRadius.xLarge))
                    .padding(Spacing.xLarge),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Lock icon
                Box(
                    modifier = Modifier
                        .size(64.dp)
                        .background(colors.brandPrimary.copy(alpha = 0.2f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Text("🔒", fontSize = 32.sp)
                }

                Spacer(Modifier.height(Spacing.large))

                Text(
                    text = title,
                    style = AppTypography.title.copy(fontWeight = FontWeight.Bold),
                    color = colors.textPrimary,
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(Spacing.small))

                Text(
                    text = subtitle,
                    style = AppTypography.body,
                    color = colors.textSecondary,
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(Spacing.xLarge))

                // PIN dots
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
                    verticalAlignment = Alignment.Top
                ) {
                    // Dots fill from the left: with "27" entered, indices 0 and 1 are filled and
                    // indices 2 and 3 stay empty.
                    repeat(4) { index ->
                        PinDot(
                            isFilled = index < enteredPin.length,
                            isError = isError
                        )
                    }
                }

                // The message shows whenever the caller's flag is set, however many digits have
                // been typed.
                if (isError) {
                    Spacer(Modifier.height(Spacing.medium))
                    Text(
                        text = errorMessage,
                        style = AppTypography.caption,
                        color = colors.brandPrimary,
                        textAlign = TextAlign.Center
                    )
                }

                Spacer(Modifier.height(Spacing.xLarge))

                // Number pad
                NumberPad(
                    onNumberClick = { number ->
                        if (enteredPin.length < 4) {
                            // The length guard keeps the entry at four characters even if a press
                            // lands before the auto-submit effect has cleared it.
                            enteredPin += number
                        }
                    },
                    onDeleteClick = {
                        if (enteredPin.isNotEmpty()) {
                            // Only the newest digit is removed, so "123" becomes "12"; on an empty
                            // entry Delete does nothing.
                            enteredPin = enteredPin.dropLast(1)
                        }
                    },
                    onClearClick = {
                        enteredPin = ""
                    }
                )

                Spacer(Modifier.height(Spacing.large))

                SecondaryButton(text = "Cancel", onClick = onDismiss)
            }
        }
    }
}

/**
 * Draws one 20dp circle of the PIN row; a filled dot always takes the primary text colour, so only
 * unfilled dots switch to the brand colour while isError is set.
 */
@Composable
private fun PinDot(isFilled: Boolean, isError: Boolean) {
    val colors = SmartGoThemeColors.colors
    Box(
        modifier = Modifier
            .size(20.dp)
            .background(
                color = if (isFilled) colors.textPrimary else if (isError) colors.brandPrimary else colors.backgroundElevated,
                shape = CircleShape
            )
    )
}

/**
 * Lays out a phone-style grid of three rows of digits 1 to 9, then a row of clear, 0 and delete;
 * each digit key reports its digit as a one-character string, which PinEntryDialog appends to the
 * entry.
 */
@Composable
private fun NumberPad(
    onNumberClick: (String) -> Unit,
    onDeleteClick: () -> Unit,
    onClearClick: () -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.small)) {
        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
            NumberButton("1") { onNumberClick("1") }
            NumberButton("2") { onNumberClick("2") }
            NumberButton("3") { onNumberClick("3") }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
            NumberButton("4") { onNumberClick("4") }
            NumberButton("5") { onNumberClick("5") }
            NumberButton("6") { onNumberClick("6") }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
            NumberButton("7") { onNumberClick("7") }
            NumberButton("8") { onNumberClick("8") }
            NumberButton("9") { onNumberClick("9") }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.small)) {
            // "C" wipes the whole entry, while the backspace key removes one digit.
            ActionButton("C", onClearClick)
            NumberButton("0") { onNumberClick("0") }
            ActionButton("⌫", onDeleteClick)
        }
    }
}

/**
 * A 72dp digit key built on AdaptiveCard, with the elevated colour at rest and, via
 * focusedContainerColor and focusScale, the brand colour and a 1.1 scale for the focused state.
 */
@Composable
private fun NumberButton(number: String, onClick: () -> Unit) {
    val colors = SmartGoThemeColors.colors
    AdaptiveCard(
        onClick = onClick,
        modifier = Modifier.size(72.dp),
        shape = RoundedCornerShape(CornerRadius.large),
        containerColor = colors.backgroundElevated,
        focusedContainerColor = colors.brandPrimary,
        focusScale = 1.1f
    ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(
                text = number,
                style = AppTypography.headline,
                color = colors.textPrimary
            )
        }
    }
}

/**
 * Same 72dp size and shape as NumberButton, but with surface and elevated colours and secondary
 * text, so the clear and delete keys look quieter than the digits.
 */
@Composable
private fun ActionButton(text: String, onClick: () -> Unit) {
    val colors = SmartGoThemeColors.colors
    AdaptiveCard(
        onClick = onClick,
        modifier = Modifier.size(72.dp),
        shape = RoundedCornerShape(CornerRadius.large),
        containerColor = colors.backgroundSurface,
        focusedContainerColor = colors.backgroundElevated,
        focusScale = 1.1f
    ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(
                text = text,
                style = AppTypography.title,
                color = colors.textSecondary
            )
        }
    }
}

/**
 * PIN setup dialog for creating first-time PIN.
 */
@Composable
fun PinSetupDialog(
    onPinSet: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // Step 1 collects the new PIN and step 2 its confirmation; firstPin holds the step-1 value
    // until it is matched or discarded.
    var step by remember { mutableStateOf(1) }
    var firstPin by remember { mutableStateOf("") }
    var confirmPin by remember { mutableStateOf("") }
    var isError by remember { mutableStateOf(false) }

    // Changing the title between steps also resets PinEntryDialog's remembered entry, because that
    // state is keyed on the title.
    val title = if (step == 1) "Create PIN" else "Confirm PIN"
    val subtitle = if (step == 1) "Enter a 4-digit PIN for parental controls" else "Re-enter your PIN to confirm"

    PinEntryDialog(
        title = title,
        subtitle = subtitle,
        onPinEntered = { pin ->
            if (step == 1) {
                firstPin = pin
                // Moving to step 2 with, say, firstPin "4821" swaps in the confirm texts; the next
                // four digits are then compared with "4821".
                step = 2
            } else if (pin == firstPin) {
                // Only an exact match reaches onPinSet; the dialog stays on screen until the
                // caller stops showing it.
                onPinSet(pin)
            } else {
                // On a mismatch the flow returns to step 1 and discards the stored PIN, so the
                // user must create the PIN again rather than retry only the confirmation. isError
                // stays true, so the mismatch message keeps showing on the restarted step.
                isError = true
                confirmPin = ""
                step = 1
                firstPin = ""
            }
        },
        onDismiss = onDismiss,
        isError = isError,
        errorMessage = "PINs don't match. Please try again."
    )
}

/**
 * Kids Zone exit PIN dialog.
 */
@Composable
fun KidsZoneExitDialog(
    onPinCorrect: () -> Unit,
    onDismiss: () -> Unit,
    correctPin: String = "1234"
) {
    // The flag is set on the first wrong PIN, and nothing in this function sets it back to false.
    var isError by remember { mutableStateOf(false) }

    PinEntryDialog(
        title = "Exit Kids Zone",
        subtitle = "Enter your parental PIN to exit Kids Zone",
        onPinEntered = { pin ->
            if (pin == correctPin) {
                // A correct PIN only calls onPinCorrect; the dialog stays until the caller stops
                // showing it.
                onPinCorrect()
            } else {
                // A wrong PIN only marks the error; PinEntryDialog clears the digits after this
                // callback returns, so the user can try again at once.
                isError = true
            }
        },
        onDismiss = onDismiss,
        isError = isError,
        errorMessage = "Incorrect PIN. Please try again."
    )
}
