package com.obbedex.smartgoiptv.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The dark palette that the movies, series and settings pieces name, kept in one place.
 */
val NetflixRed = Color(0xFFE50914)
val NetflixBorderFocus = Color(0x66E50914)
val NetflixCardSurface = Color(0xFF2A2A2A)
val NetflixTextPrimary = Color(0xFFFFFFFF)
val NetflixTextSecondary = Color(0xFFB3B3B3)
val NetflixTextTertiary = Color(0xFF808080)
val NetflixSearchBg = Color(0xFF1F1F1F)
val NetflixBorder = Color(0xFF333333)
val NetflixBackground = Color(0xFF141414)
