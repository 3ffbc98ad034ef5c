/*
 * Renders the name-entry step of kids profile setup as one centered column: a greeting, a
 * single-line text field, a horizontal row of name suggestions and a Continue button. The caller
 * owns the name, so every keystroke and every chip tap goes out through onNameChange, and the
 * screen redraws from the name passed back in. Moving on is allowed only for a non-blank name,
 * checked the same way by the keyboard's Done action and by the button. A remembered
 * FocusRequester ties the field to the Continue button so that moving focus down from the field
 * lands on the button.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyRow
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

// ═══════════════════════════════════════════════════
// ── Name Input ──
// ═══════════════════════════════════════════════════

@Composable
private fun NameInputStep(
    name: String,
    onNameChange: (String) -> Unit,
    suggestions: List<String>,
    onNext: () -> Unit,
) {
    // Content is centered on both axes, but the field (400.dp) and the button (200.dp) have fixed
    // widths, so they do not grow or shrink with the screen.
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = Spacing.XXLarge),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AdaptiveText("👋", style = AppTypography.display.copy(fontSize = 64.sp))
        Spacer(modifier = Modifier.height(Spacing.Large))

        AdaptiveText("What's Your Name?", style = AppTypography.display.copy(fontWeight = FontWeight.Bold), color = KidsColors.yellow)
        Spacer(modifier = Modifier.height(Spacing.Small))
        AdaptiveText("Enter your name so we know what to call you!", style = AppTypography.body, color = KidsColors.textSecondary)
        Spacer(modifier = Modifier.height(Spacing.XLarge))

        // remember keeps the same FocusRequester across recompositions. It is attached to the
        // Continue button below and named as the field's down target, so pressing down from the
        // field skips the suggestion row and goes straight to the button.
        val focusRequester = remember { FocusRequester() }

        // Edits are passed unchanged to onNameChange, with no trimming. The onDone guard uses
        // isNotBlank, so a name made only of spaces, such as "  ", never calls onNext.
        OutlinedTextField(
            value = name,
            onValueChange = onNameChange,
            modifier = Modifier
                .width(400.dp)
                .focusProperties { down = focusRequester },
            textStyle = AppTypography.subHeadline.copy(color = Color.White),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { if (name.isNotBlank()) onNext() }),
            singleLine = true,
            shape = RoundedCornerShape(20.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                focusedBorderColor = KidsColors.cyan,
                unfocusedBorderColor = Color(0xFF3D3D54),
                cursorColor = KidsColors.cyan,
                focusedContainerColor = Color(0xFF2D2D44),
                unfocusedContainerColor = Color(0xFF2D2D44),
            )
        )

        Spacer(modifier = Modifier.height(Spacing.Large))

        // Suggestion chips
        AdaptiveText("Or pick a name:", style = AppTypography.caption, color = KidsColors.textSecondary)
        Spacer(modifier = Modifier.height(Spacing.Medium))

        AdaptiveLazyRow(
            horizontalArrangement = Arrangement.spacedBy(Spacing.Small),
            contentPadding = PaddingValues(horizontal = Spacing.Large)
        ) {
            // Chips are built by index over suggestions, so an empty list leaves only the caption
            // above an empty row. Tapping a chip replaces the whole name with that suggestion
            // rather than appending to it.
            items(suggestions.size) { index ->
                val suggestion = suggestions[index]
                AdaptiveSurface(
                    onClick = { onNameChange(suggestion) },
                    shape = RoundedCornerShape(20.dp),
                    color = if (name == suggestion) {
                        // The match is exact and case-sensitive: with the suggestion "Sam", the
                        // name "Sam" gives this 0.3 alpha highlight, while "sam" or "Sam " stays
                        // at 0.1.
                        KidsColors.purple.copy(alpha = 0.3f)
                    } else {
                        KidsColors.purple.copy(alpha = 0.1f)
                    },
                    modifier = Modifier.padding(vertical = Spacing.XSmall),
                    contentColor = KidsColors.textPrimary
                ) {
                    AdaptiveText(
                        text = suggestion,
                        modifier = Modifier.padding(horizontal = Spacing.Large, vertical = Spacing.Small),
                        style = AppTypography.subHeadline
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(Spacing.XXLarge))

        // The click repeats the Done guard, so a blank name does nothing here either. The two
        // colour arguments turn gray while the name is blank, which gives a disabled look, yet the
        // surface stays in the layout and keeps the FocusRequester that the field's down move
        // targets.
        AdaptiveSurface(
            { if (name.isNotBlank()) onNext() },
            Modifier.width(200.dp).focusRequester(focusRequester),
            RoundedCornerShape(20.dp),
            if (name.isNotBlank()) KidsColors.purple else Color.Gray,
            if (name.isNotBlank()) KidsColors.pink else Color.Gray,
            Color.White,
            3.dp
        ) {
            AdaptiveText(
                text = "Continue",
                modifier = Modifier.padding(horizontal = Spacing.XLarge, vertical = Spacing.Medium),
                style = AppTypography.subHeadline.copy(fontWeight = FontWeight.SemiBold),
                color = Color.White
            )
        }
    }
}
