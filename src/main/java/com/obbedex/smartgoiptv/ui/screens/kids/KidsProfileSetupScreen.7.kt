/*
 * Draws the pair of back and next buttons that ends a kids profile setup step, as two
 * AdaptiveSurface buttons in a spaced Row. Back always passes its click to onBack. Next is gated
 * by nextEnabled in two ways: its click handler checks the flag, and its colours turn grey when
 * the flag is false.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

// Bottom navigation row of a setup step: a back button and a next button, shown side by side.
@Composable
private fun StepNavigationButtons(
    onBack: () -> Unit,
    onNext: () -> Unit,
    nextEnabled: Boolean
) {
    Row(
        modifier = Modifier.padding(bottom = Spacing.xLarge),
        horizontalArrangement = Arrangement.spacedBy(Spacing.large)
    ) {
        // The back button is fixed at 140dp, narrower than the 160dp next button, and always keeps
        // its dark colours, since going back is never blocked.
        AdaptiveSurface(
            onClick = onBack,
            modifier = Modifier.width(140.dp),
            shape = RoundedCornerShape(20.dp),
            containerColor = Color(0xFF2D2D44),
            focusedContainerColor = Color(0xFF3D3D54),
            contentColor = Color.Gray,
            border = 3.dp
        ) {
            Row(
                modifier = Modifier.padding(vertical = Spacing.medium),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = "BACK")
            }
        }
        // When nextEnabled is false, both the normal and the focused container colour are grey, so
        // focusing a disabled next button gives no highlight. The white text and the 3dp border
        // stay the same either way.
        AdaptiveSurface(
            // The click is ignored while the next step is not yet allowed.
            onClick = remember(nextEnabled, onNext) {
                {
                    // The remembered lambda is keyed on nextEnabled and onNext, so it is rebuilt
                    // whenever either changes. This check therefore always reads the current flag,
                    // never an old captured one.
                    if (nextEnabled) {
                        onNext()
                    }
                }
            },
            modifier = Modifier.width(160.dp),
            shape = RoundedCornerShape(20.dp),
            containerColor = if (nextEnabled) KidsColors.purple else Color.Gray,
            focusedContainerColor = if (nextEnabled) KidsColors.pink else Color.Gray,
            contentColor = Color.White,
            border = 3.dp
        ) {
            Row(
                modifier = Modifier.padding(vertical = Spacing.medium),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "NEXT",
                    fontWeight = FontWeight.Bold
                )
                // A small gap keeps the arrow apart from the bold NEXT label.
                Spacer(modifier = Modifier.width(Spacing.small))
                Text(text = "→")
            }
        }
    }
}
