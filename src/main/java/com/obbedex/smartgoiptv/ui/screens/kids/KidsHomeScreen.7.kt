package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.Spacing

/**
 * Card for one kids category. Every size switches on isMobile, which defaults to false, so callers
 * that omit it get the larger card.
 */
@Composable
private fun CategoryCard(
    category: KidsCategory,
    isMobile: Boolean = false,
    onClick: () -> Unit
) {
    // Smaller cards on mobile
    val cardWidth = if (isMobile) 90.dp else 140.dp
    val cardHeight = if (isMobile) 70.dp else 100.dp
    val emojiFontSize = if (isMobile) 24.sp else 36.sp
    val cornerRadius = if (isMobile) 12.dp else 20.dp
    
    // The arguments are positional, so their order must match AdaptiveSurface's parameters. All
    // three colours come from category.color at alpha 0.3, 0.5 and 1.0.
    AdaptiveSurface(
        onClick,
        Modifier.size(width = cardWidth, height = cardHeight),
        RoundedCornerShape(cornerRadius),
        category.color.copy(alpha = 0.3f),
        category.color.copy(alpha = 0.5f),
        category.color,
        if (isMobile) 2.dp else 3.dp,
        1.1f
    ) {
        // Fills the fixed card size and centres its content, so the emoji and name stay centred at
        // either card size.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(if (isMobile) Spacing.small else Spacing.medium),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // Only fontSize overrides the display style; its other attributes are kept.
            AdaptiveText(
                text = category.emoji,
                style = AppTypography.display.copy(fontSize = emojiFontSize)
            )
            Spacer(modifier = Modifier.height(Spacing.xSmall))
            AdaptiveText(
                text = category.name,
                style = if (isMobile) 
                    AppTypography.caption.copy(fontWeight = FontWeight.Bold)
                else
                    AppTypography.body.copy(fontWeight = FontWeight.Bold),
                color = Color.White
            )
        }
    }
}
