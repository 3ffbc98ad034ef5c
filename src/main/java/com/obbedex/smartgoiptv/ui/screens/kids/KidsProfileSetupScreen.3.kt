/*
 * Renders the avatar-picking step of the kids profile setup flow as a stateless composable. The
 * caller owns the current avatar and colour. A tap on a grid cell reports the avatar and its
 * colour through onAvatarSelect, and the preview and highlight change only once the caller passes
 * the new values back in. The avatar list is read from the KidsProfileManager instance on each
 * composition. Moving between steps is left to the shared navigation buttons.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.data.KidsProfileManager
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveGridCells
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyVerticalGrid
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

/**
 * Avatar selection step: a preview of the chosen avatar above a grid of
 * available avatars, followed by the step's navigation buttons.
 *
 * The grid uses a fixed count of 10 columns and is capped at 800.dp wide.
 * It sits in a `weight(1f)` so the step's navigation buttons stay below it.
 */
@Composable
private fun AvatarSelectionStep(
    selectedAvatar: String,
    selectedColor: Color,
    onAvatarSelect: (String, Color) -> Unit,
    onNext: () -> Unit,
    onBack: () -> Unit
) {
    // LocalContext must be read inside composition, so the manager lookup and the avatar list are
    // fetched again on every recomposition rather than remembered.
    val context = LocalContext.current
    val kidsProfileManager = KidsProfileManager.getInstance(context)
    // Each entry is destructured below into an avatar string and its colour, so the list's order
    // is the grid's order.
    val avatars = kidsProfileManager.getAvailableAvatars()
    
    // Top arrangement with fixed spacers keeps the title, preview and grid stacked from the top,
    // and the grid takes the space left over.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = Spacing.XXLarge),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Spacer(modifier = Modifier.height(Spacing.Large))
        
        AdaptiveText(
            text = "Choose Your Avatar",
            style = AppTypography.display.copy(fontWeight = FontWeight.Bold),
            color = KidsColors.pink
        )
        
        Spacer(modifier = Modifier.height(Spacing.Small))
        
        AdaptiveText(
            text = "Pick a fun character to represent you!",
            style = AppTypography.body,
            color = KidsColors.textSecondary
        )
        
        Spacer(modifier = Modifier.height(Spacing.Large))
        
        // Selected avatar preview
        Box(
            modifier = Modifier
                .size(100.dp)
                .clip(CircleShape)
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            selectedColor,
                            selectedColor.copy(alpha = 0.6f)
                        )
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            // The avatar is drawn as text at 56.sp inside the 100.dp circle, so avatar values are
            // strings rendered as glyphs, not image resources.
            AdaptiveText(
                text = selectedAvatar,
                style = AppTypography.display.copy(fontSize = 56.sp)
            )
        }
        
        Spacer(modifier = Modifier.height(Spacing.Large))
        
        // Avatar grid
        AdaptiveLazyVerticalGrid(
            columns = AdaptiveGridCells.Fixed(10),
            contentPadding = PaddingValues(Spacing.Medium),
            horizontalArrangement = Arrangement.spacedBy(Spacing.Medium),
            verticalArrangement = Arrangement.spacedBy(Spacing.Medium),
            modifier = Modifier
                .weight(1f)
                .widthIn(max = 800.dp)
        ) {
            // Cells are built by index, so avatars[index] is always in range because the count
            // comes from the same list.
            items(avatars.size) { index ->
                val (avatar, color) = avatars[index]
                // Selection is matched on the avatar string alone. Two entries with the same
                // string would both show as selected, whatever their colours.
                val isSelected = avatar == selectedAvatar
                Box(
                    modifier = Modifier
                        .aspectRatio(1f)
                        .clip(CircleShape)
                        .background(if (isSelected) color else color.copy(alpha = 0.3f))
                        .clickable { onAvatarSelect(avatar, color) },
                    contentAlignment = Alignment.Center
                ) {
                    AdaptiveText(
                        text = avatar,
                        style = AppTypography.display
                    )
                }
            }
        }
        
        // Next is always enabled. The caller always supplies some selectedAvatar, so the step can
        // be passed without tapping the grid.
        StepNavigationButtons(onBack, onNext, nextEnabled = true)
    }
}
