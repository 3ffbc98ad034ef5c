package com.obbedex.smartgoiptv.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Semantic colors for specific UI states.
 */
object SemanticColors {

    /** Success state - used for positive actions and confirmations */
    val Success = Color(0xFF4CAF50)

    /** Warning state - used for caution and alerts */
    val Warning = Color(0xFFFF9800)

    /** Error state - used for errors and destructive actions */
    val Error = Color(0xFFE50914)

    /** Info state - used for informational elements */
    val Info = Color(0xFF2196F3)

    /** Live indicator - red for "LIVE" badges */
    val LiveIndicator = Color(0xFFE50914)

    /** Progress bar fill */
    val ProgressBar = Color(0xFFE50914)

    /** Focus ring color */
    val FocusRing = Color(0xFFE50914)
}
