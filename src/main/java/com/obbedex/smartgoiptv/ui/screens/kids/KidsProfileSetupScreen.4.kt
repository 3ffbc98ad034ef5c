/*
 * Renders the age-picking step of the kids profile setup as a private composable. The caller owns
 * the chosen age as a string, and each tap in the grid is passed back through onAgeSelect. This
 * screen only compares each grid label with that string to decide which circle to highlight. Back
 * and Next are handed to StepNavigationButtons, and Next is enabled only once an age has been
 * chosen.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveGridCells
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyVerticalGrid
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

// Age selection step: a heading, a short hint, a grid of ages
// from 2 to 13 plus "13+", and the navigation buttons.
@Composable
private fun AgeSelectionStep(
    selectedAge: String,
    onAgeSelect: (String) -> Unit,
    onNext: () -> Unit,
    onBack: () -> Unit
) {
    // Ages are text labels, not numbers: "2" through "13" make twelve entries, and "13+" makes the
    // thirteenth. The exact label, such as "13+", is what is passed to onAgeSelect and later
    // compared.
    val ages = (2..13).map { it.toString() } + "13+"
    Column(Modifier.fillMaxSize().padding(horizontal = Spacing.XXLarge), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(Modifier.height(Spacing.Large))
        AdaptiveText("🎂", style = AppTypography.display.copy(fontSize = 64.sp))
        Spacer(Modifier.height(Spacing.Medium))
        AdaptiveText("How Old Are You?", style = AppTypography.display.copy(fontWeight = FontWeight.Bold), color = KidsColors.cyan)
        Spacer(Modifier.height(Spacing.Small))
        AdaptiveText("This helps us show you the best content for your age!", style = AppTypography.body, color = KidsColors.textSecondary)
        Spacer(Modifier.height(Spacing.XLarge))

        // Seven fixed columns split the thirteen labels into a row of 7 and a row of 6. weight(1f)
        // gives the grid the Column's leftover height, so the banner and buttons stay below it.
        // widthIn caps the grid at 700dp on wide screens.
        AdaptiveLazyVerticalGrid(
            columns = AdaptiveGridCells.Fixed(7),
            modifier = Modifier.weight(1f).widthIn(max = 700.dp),
            contentPadding = PaddingValues(Spacing.Medium),
            horizontalArrangement = Arrangement.spacedBy(Spacing.Medium),
            verticalArrangement = Arrangement.spacedBy(Spacing.Medium)
        ) {
            items(ages.size) { index ->
                val age = ages[index]
                // Plain string equality is used here, so an empty selectedAge matches no label and
                // no circle starts highlighted.
                val isSelected = selectedAge == age
                AdaptiveSurface(
                    onClick = { onAgeSelect(age) },
                    modifier = Modifier.size(72.dp).focusable(interactionSource = remember { MutableInteractionSource() }),
                    shape = CircleShape,
                    color = if (isSelected) KidsColors.cyan else KidsColors.glass,
                    elevation = if (isSelected) Spacing.XXSmall else 0.dp
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        AdaptiveText(age, style = AppTypography.title.copy(fontWeight = FontWeight.ExtraBold), color = if (isSelected) KidsColors.zoneCyan else KidsColors.textPrimary)
                    }
                }
            }
        }

        // The empty onClick means pressing the banner does nothing; it only shows the hint text.
        AdaptiveSurface(
            onClick = {},
            modifier = Modifier.width(500.dp),
            shape = RoundedCornerShape(12.dp),
            color = KidsColors.cyan.copy(alpha = 0.2f),
            KidsColors.cyan.copy(alpha = 0.3f)
        ) {
            Box(modifier = Modifier.padding(horizontal = Spacing.Medium, vertical = Spacing.Small), contentAlignment = Alignment.Center) {
                AdaptiveText("Tap Next to continue", style = AppTypography.body, color = KidsColors.cyan)
            }
        }
        Spacer(Modifier.height(Spacing.Medium))
        // isNotBlank makes Next stay disabled while selectedAge is empty or whitespace. After any
        // tap it holds a label such as "7", which enables Next.
        StepNavigationButtons(onBack = onBack, onNext = onNext, nextEnabled = selectedAge.isNotBlank())
    }
}
