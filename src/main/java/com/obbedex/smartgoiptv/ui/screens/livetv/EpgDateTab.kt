/*
 * A date tab whose today and tomorrow flags are recomputed from the system clock on every read.
 */
package com.obbedex.smartgoiptv.ui.screens.livetv

import java.time.LocalDate

internal data class EpgDateTab(
    val label: String,
    val dayNumber: String,
    val date: LocalDate
) {
    val isToday: Boolean get() = date == LocalDate.now()
    val isTomorrow: Boolean get() = date == LocalDate.now().plusDays(1)
}
