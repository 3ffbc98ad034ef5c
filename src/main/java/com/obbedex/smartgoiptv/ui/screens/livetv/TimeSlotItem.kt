/*
 * Renders one header cell of the EPG time row for a lazy list. The class holds the slot labels,
 * cell width, layout mode, current-slot index and colors, and its Item extension is called once
 * per index from a lazy list item. The cell whose index equals currentTimeIndex gets bold
 * brand-colored text and a small bar beneath, while the other cells use the secondary text color.
 */
package com.obbedex.smartgoiptv.ui.screens.livetv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.SmartGoColorScheme

/**
 * Cabecera de slot de tiempo de la guía EPG.
 * Muestra la hora del slot y un indicador horizontal bajo el slot de la hora actual.
 * El caller pasa los valores ya calculados.
 */
class TimeSlotItem(
    private val timeSlots:      List<String>,
    private val timeSlotWidth:  Dp,
    private val isMobile:       Boolean,
    private val currentTimeIndex: Int,
    private val colors:         SmartGoColorScheme,
) {
    /**
     * As an extension on LazyItemScope, this can only be called inside a lazy list item block.
     */
    @Composable
    fun LazyItemScope.Item(index: Int) {
        // The index must lie within timeSlots, otherwise indexing throws
        // IndexOutOfBoundsException.
        val time = timeSlots[index]

        // Padding comes after width, so it is taken from inside the fixed width. For example, an
        // 80.dp desktop cell leaves 72.dp for content.
        Box(
            modifier = Modifier
                .width(timeSlotWidth)
                .padding(horizontal = if (isMobile) 2.dp else 4.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // If currentTimeIndex matches no slot (for example -1), every label stays normal
                // weight in textSecondary and no bar appears.
                AdaptiveText(
                    text = time,
                    style = AppTypography.caption.copy(
                        fontSize = if (isMobile) 9.sp else 12.sp,
                        fontWeight = if (index == currentTimeIndex) FontWeight.Bold else FontWeight.Normal
                    ),
                    color = if (index == currentTimeIndex) colors.brandPrimary else colors.textSecondary
                )

                // Indicador hora actual bajo el slot
                if (index == currentTimeIndex) {
                    // Clipping comes before the background, so the fill takes the rounded 2.dp
                    // corners.
                    Box(
                        modifier = Modifier
                            .padding(top = 2.dp)
                            .width(if (isMobile) 24.dp else 40.dp)
                            .height(if (isMobile) 2.dp else 3.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(colors.brandPrimary)
                    )
                }
            }
        }
    }
}
