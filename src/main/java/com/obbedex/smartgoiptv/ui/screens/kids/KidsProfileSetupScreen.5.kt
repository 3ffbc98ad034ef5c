/*
 * Renders the interests step of a kids profile setup, where the child picks interests from the
 * list returned by KidsProfileManager. The caller owns the selection: this step only reads
 * selectedInterests and reports taps through onInterestToggle, so a tile shows as selected only
 * after the parent updates the set and this recomposes. Each interest is a pair whose first value
 * is both the stored key and the label, and whose second value is drawn larger beside it.
 * Continuing calls onFinish only once at least three interests are selected, while Back calls
 * onBack at any time.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.data.KidsProfileManager
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

// Interests selection step: the heading, the grid of interest tiles in rows
// of four, and the back and continue buttons.
@Composable
private fun InterestsSelectionStep(
    selectedInterests: Set<String>,
    onInterestToggle: (String) -> Unit,
    onFinish: () -> Unit,
    onBack: () -> Unit
) {
    // Nothing here is wrapped in remember, so the manager and its interest list are fetched again
    // on every recomposition, including after each tap.
    val context = LocalContext.current
    val kidsProfileManager = KidsProfileManager.getInstance(context)
    val interests = kidsProfileManager.getAvailableInterests()
    
    // Tile colors for visual variety
    val tileColors = listOf(
        KidsColors.Pink,
        KidsColors.Cyan,
        KidsColors.Purple,
        KidsColors.Yellow,
        KidsColors.Green,
        KidsColors.Orange
    )
    
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = Spacing.Large)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Spacer(modifier = Modifier.height(Spacing.Medium))
        
        // Title
        AdaptiveText(
            text = "What Do You Like?",
            style = AppTypography.headline.copy(fontWeight = FontWeight.Bold),
            color = KidsColors.Yellow
        )
        
        // The counter's colour switches at the same threshold of three used by the continue
        // button. For example, two picks show "(2 selected)" in the secondary colour, and a third
        // turns it green.
        AdaptiveText(
            text = "Pick at least 3 (${selectedInterests.size} selected)",
            style = AppTypography.caption,
            color = if (selectedInterests.size >= 3) KidsColors.Green else KidsColors.TextSecondary
        )
        
        Spacer(modifier = Modifier.height(Spacing.Medium))
        
        // Interest tiles in a grid
        val rows = interests.chunked(4)
        
        // Capping the grid at 700dp keeps the weight-1 tiles from stretching across wide screens.
        // Each of the four columns gets about a quarter of that width, minus the spacing.
        Column(
            modifier = Modifier.widthIn(max = 700.dp),
            verticalArrangement = Arrangement.spacedBy(Spacing.Small)
        ) {
            rows.forEachIndexed { rowIndex, rowInterests ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.Small),
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // globalIndex counts tiles across the whole grid rather than within a row, so
                    // the colour cycle continues from one row into the next.
                    rowInterests.forEachIndexed { colIndex, interest ->
                        val globalIndex = rowIndex * 4 + colIndex
                        // Selection is matched on the pair's first value, which is the same value
                        // passed to onInterestToggle. Two interests with the same first value
                        // would therefore show and toggle together.
                        val isSelected = selectedInterests.contains(interest.first)
                        // Colours cycle through the six entries by global position. For example,
                        // row 1, column 2 gives index 1*4+2 = 6, and 6 % 6 = 0, so that tile gets
                        // Pink, like the first tile.
                        val tileColor = tileColors[globalIndex % tileColors.size]
                        
                        // A selected tile is filled with its own colour at half alpha, and an
                        // unselected tile uses the fixed dark fill. Tapping either one hands the
                        // key to the parent to toggle.
                        AdaptiveSurface(
                            onClick = { onInterestToggle(interest.first) },
                            modifier = Modifier
                                .weight(1f)
                                .height(60.dp),
                            shape = RoundedCornerShape(12.dp),
                            color = if (isSelected) tileColor.copy(alpha = 0.5f) else Color(0xFF2D2D44),
                            contentColor = tileColor,
                            contentColorOn = Color.White,
                            borderWidth = 2.dp,
                            scale = 1.03f
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(horizontal = Spacing.Small),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The pair's second value is drawn at 20sp ahead of the bold
                                // label.
                                AdaptiveText(
                                    text = interest.second,
                                    style = AppTypography.body.copy(fontSize = 20.sp)
                                )
                                Spacer(modifier = Modifier.width(4.dp))
                                AdaptiveText(
                                    text = interest.first,
                                    style = AppTypography.caption.copy(fontWeight = FontWeight.Bold),
                                    color = Color.White
                                )
                                // The check mark only appears on tiles whose key is in
                                // selectedInterests.
                                if (isSelected) {
                                    AdaptiveText(
                                        text = " ✓",
                                        style = AppTypography.caption,
                                        color = KidsColors.Green
                                    )
                                }
                            }
                        }
                    }
                    
                    // Fill empty spaces in last row
                    repeat(4 - rowInterests.size) {
                        // Padding a short last row with weighted spacers keeps its tiles the same
                        // width as the full rows above. For example, ten interests chunk into rows
                        // of 4, 4 and 2, so the last row gets two spacers instead of two tiles
                        // each taking half the width. An empty list produces no rows at all.
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
        
        Spacer(modifier = Modifier.height(Spacing.Medium))
        
        // Navigation buttons
        Row(
            modifier = Modifier.padding(bottom = Spacing.Large),
            horizontalArrangement = Arrangement.spacedBy(Spacing.Medium),
            verticalAlignment = Alignment.Top
        ) {
            // Back has no guard and fires onBack whatever the selection.
            AdaptiveSurface(
                onClick = onBack,
                modifier = Modifier.width(140.dp),
                shape = RoundedCornerShape(20.dp),
                color = Color(0xFF2D2D44),
                contentColor = Color(0xFF3D3D54),
                contentColorOn = Color.Gray,
                borderWidth = 3.dp
            ) {
                Box(contentAlignment = Alignment.Center) {
                    AdaptiveText(text = "Back", style = AppTypography.body, color = Color.Gray)
                }
            }
            
            // enabled only changes colours, and the surface stays clickable. The onClick below
            // repeats the count check, so tapping with fewer than three picks does nothing.
            val enabled = selectedInterests.size >= 3
            AdaptiveSurface(
                onClick = { if (selectedInterests.size >= 3) onFinish() },
                modifier = Modifier.width(200.dp),
                shape = RoundedCornerShape(20.dp),
                color = if (enabled) KidsColors.Green else Color.Gray,
                contentColor = if (enabled) KidsColors.Cyan else Color.Gray,
                contentColorOn = Color.White,
                borderWidth = 3.dp
            ) {
                Box(contentAlignment = Alignment.Center) {
                    // The label greys out together with the button fill when fewer than three
                    // interests are picked.
                    AdaptiveText(
                        text = "Let's Go! 🎉", 
                        style = AppTypography.body.copy(fontWeight = FontWeight.Bold),
                        color = if (enabled) KidsColors.TextPrimary else Color.Gray
                    )
                }
            }
        }
    }
}
