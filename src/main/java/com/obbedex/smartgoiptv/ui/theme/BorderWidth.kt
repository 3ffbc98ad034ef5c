package com.obbedex.smartgoiptv.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object BorderWidth {
    // Border stroke widths
    val focus: Dp = 2.dp // focus border width
    /**
     * Focus strokes are wider than the 1dp default so focus stands out.
     */
    val focusThick: Dp = 3.dp // thicker focus border
    val default: Dp = 1.dp // subtle border width
}
