/*
 * Two private composables draw the frame of a multi-step kids profile setup. The header shows a
 * back button, a mascot and title, a "Step X of Y" counter and a row of step circles. The bottom
 * bar holds the back and next/done buttons. Both read the same 1-based currentStep and totalSteps,
 * so the caller must pass matching values to each for the counter, circles and button label to
 * agree. Neither keeps any state: every click is handed straight to the caller's lambdas.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.ui.components.SmartGoGradientButton
import com.obbedex.smartgoiptv.ui.components.SmartGoIconButton
import com.obbedex.smartgoiptv.ui.components.SmartGoOutlinedButton
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

// Header of the profile setup flow: back button, mascot and title,
// the step counter and the step progress row.
@Composable
private fun ProfileSetupHeader(
    currentStep: Int,
    totalSteps: Int,
    onBackClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.XLarge, vertical = Spacing.Medium),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Top row with back button and title
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The back button, mascot and title are grouped in their own row, so the outer
            // SpaceBetween puts this group at the left edge and the step counter at the right.
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.Medium),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This back button is shown on every step, including the first. The bottom bar's
                // back button only appears after step 1.
                SmartGoIconButton(
                    onClick = onBackClick,
                    content = {
                        AdaptiveText(text = "←")
                    }
                )

                // Mascot + Title
                AdaptiveText(
                    text = "🧸",
                    style = AppTypography.display.copy(
                        fontSize = 32.sp
                    )
                )

                AdaptiveText(
                    text = "Profile Setup",
                    style = AppTypography.headline.copy(
                        fontWeight = FontWeight.Bold
                    ),
                    color = KidsColors.cyan
                )
            }

            // Step indicator text
            AdaptiveText(
                text = "Step $currentStep of $totalSteps",
                style = AppTypography.body,
                color = KidsColors.textSecondary
            )
        }

        // This spacer separates the title row from the progress circles.
        Spacer(modifier = Modifier.height(Spacing.Medium))

        // Step progress dots
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The circle row is built only from this five-entry list, so it always draws five
            // circles, whatever totalSteps is.
            val stepEmojis = listOf("✏️", "😊", "🎂", "💝", "⭐")
            val stepNames = listOf("Name", "Avatar", "Age", "Interests", "Done")
            stepEmojis.forEachIndexed { index, emoji ->
                val stepNumber = index + 1
                // A step is completed once currentStep has moved past it. For example, with
                // currentStep = 3, steps 1 and 2 are completed, step 3 is current, and steps 4 and
                // 5 are neither, so they get the grey background.
                val isCompleted = currentStep > stepNumber
                val isCurrent = currentStep == stepNumber

                // Step circle with emoji
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(
                            when {
                                isCompleted -> KidsColors.green
                                isCurrent -> KidsColors.purple
                                else -> Color(0xFF2D2D44)
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Completed steps show a white check mark in place of their emoji. The current
                    // and later steps keep their emoji at a smaller size.
                    if (isCompleted) {
                        AdaptiveText(
                            text = "✓",
                            style = AppTypography.subHeadline.copy(fontSize = 24.sp),
                            color = Color.White
                        )
                    } else {
                        AdaptiveText(
                            text = emoji,
                            style = AppTypography.subHeadline.copy(fontSize = 20.sp)
                        )
                    }
                }

                // Connector line between steps
                if (index < stepEmojis.size - 1) {
                    // Four connectors join the five circles. The connector after step k uses the
                    // same test as isCompleted, so with currentStep = 3 the 1–2 and 2–3 connectors
                    // are green and the rest are grey.
                    Box(
                        modifier = Modifier
                            .width(40.dp)
                            .height(4.dp)
                            .background(
                                if (currentStep > stepNumber) KidsColors.green
                                else Color(0xFF2D2D44)
                            )
                    )
                }
            }
        }
    }
}

/**
 * Bottom bar for the setup flow. canProceed only enables or disables the main button. Its label
 * switches to "DONE" when currentStep equals totalSteps; before that it goes to the next step.
 */
@Composable
private fun BottomActionButtons(
    currentStep: Int,
    totalSteps: Int,
    canProceed: Boolean,
    onBackClick: () -> Unit,
    onNextClick: () -> Unit,
    onComplete: () -> Unit
) {
    // Bottom action buttons
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Spacing.Medium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Back button (hidden on first step)
        if (currentStep > 1) {
            // With weights of 1 for this button and 2 for the main button, back takes a third of
            // the row and the main button takes two thirds. On step 1 this button is absent, so
            // the main button's weight of 1 fills the whole row.
            SmartGoOutlinedButton(
                text = "← BACK",
                onClick = onBackClick,
                modifier = Modifier.weight(1f),
                contentColor = KidsColors.orange
            )
        }

        // Next/Complete button
        SmartGoGradientButton(
            text = if (currentStep == totalSteps) "🎉 DONE!" else "NEXT →",
            onClick = {
                if (currentStep == totalSteps) {
                    // The completion callback fires only on an exact match with totalSteps. Any
                    // other value, including one past totalSteps, calls onNextClick instead.
                    onComplete()
                } else {
                    // Moving to the next step is left to the caller. This bar only reports the
                    // click and never changes currentStep itself.
                    onNextClick()
                }
            },
            modifier = Modifier.weight(if (currentStep > 1) 2f else 1f),
            isEnabled = canProceed,
            gradientColors = listOf(KidsColors.green, Color(0xFF4CAF50)),
            buttonEmoji = if (currentStep == totalSteps) "🚀" else null
        )
    }
}
