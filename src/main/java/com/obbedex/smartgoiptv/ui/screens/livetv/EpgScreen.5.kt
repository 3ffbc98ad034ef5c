package com.obbedex.smartgoiptv.ui.screens.livetv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obbedex.smartgoiptv.i18n.LocalStrings
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoColorScheme
import com.obbedex.smartgoiptv.ui.theme.Spacing

/**
 * One program cell in the EPG row. Width is fixed, so a card never reflects the program's
 * duration, and height follows the parent row. isMobile shrinks every size, font and spacing.
 */
@Composable
private fun EpgProgramCard(
    program: EpgProgram,
    colors: SmartGoColorScheme,
    isMobile: Boolean = false
) {
    val strings = LocalStrings.current
    val cardWidth = if (isMobile) 100.dp else 180.dp
    val cardRadius = if (isMobile) 6.dp else 8.dp
    val cardShape = RoundedCornerShape(cardRadius)
    AdaptiveSurface(
        onClick = {},
        modifier = Modifier
            .width(cardWidth)
            .fillMaxHeight(),
        shape = cardShape,
        baseColor = if (program.isLive) colors.brandPrimary.copy(alpha = 0.2f) else colors.backgroundSurface,
        borderColor = if (program.isLive) colors.brandPrimary.copy(alpha = 0.3f) else colors.backgroundElevated,
        focusBorderColor = colors.brandPrimary,
        focusBorderWidth = 2.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(if (isMobile) Spacing.xSmall else Spacing.small),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The live badge appears only for live programs, so their time and title sit lower
            // than in other cards.
            if (program.isLive) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(if (isMobile) 2.dp else 4.dp)
                ) {
                    Box(
                        modifier = Modifier
                            .size(if (isMobile) 4.dp else 6.dp)
                            .clip(CircleShape)
                            .background(colors.brandPrimary)
                    )
                    AdaptiveText(
                        text = strings.live,
                        style = AppTypography.caption.copy(fontSize = if (isMobile) 8.sp else 10.sp, fontWeight = FontWeight.Bold),
                        color = colors.brandPrimary
                    )
                }
            }

            AdaptiveText(
                text = "${program.startTime} - ${program.endTime}",
                style = AppTypography.caption.copy(fontSize = if (isMobile) 8.sp else 12.sp),
                color = colors.textSecondary
            )

            Spacer(modifier = Modifier.height(if (isMobile) 2.dp else 4.dp))

            // The card width is fixed, so long titles are cut to one line on mobile or two
            // otherwise and end with an ellipsis.
            AdaptiveText(
                text = program.title,
                style = if (isMobile) AppTypography.caption.copy(fontSize = 9.sp, fontWeight = FontWeight.SemiBold) else AppTypography.body.copy(fontWeight = FontWeight.SemiBold),
                color = colors.textPrimary,
                maxLines = if (isMobile) 1 else 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
