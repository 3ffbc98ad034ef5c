/*
 * Holds one favorited item and renders its epoch-millisecond added time as a readable date.
 */
package com.obbedex.smartgoiptv.data.local

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class FavoriteItem(
    val contentId: Int,
    val contentType: String,
    val title: String,
    val posterUrl: String,
    val addedAt: Long
) {
    fun getAddedAtFormatted(): String {
        val date = Date(addedAt)
        // Built on each call with the device's default locale, so month abbreviations follow the
        // user's language.
        val format = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
        return format.format(date)
    }
}
