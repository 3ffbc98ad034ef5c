/*
 * One search hit read by Gson, with helpers that pick a single image URL and turn the loosely
 * typed rating and year into numbers.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

data class SearchResult(
    @SerializedName("id") val id: Int,
    @SerializedName("type") val type: String,
    @SerializedName("title") val title: String,
    @SerializedName("thumbnail_url") val thumbnailUrl: String? = null,
    @SerializedName("cover_url") val coverUrl: String? = null,
    @SerializedName("logo_url") val logoUrl: String? = null,
    @SerializedName("year") val year: String? = null,
    @SerializedName("rating") val rating: Any? = null,
    @SerializedName("genres") val genres: List<String>? = null
) {
    /**
     * Takes the first non-null URL in thumbnail, cover, logo order; with only logoUrl set it
     * returns logoUrl, and with none set it returns null.
     */
    fun getImageUrl(): String? {
        return thumbnailUrl ?: coverUrl ?: logoUrl
    }
    
    /**
     * Accepts a rating that is either a number or text: 8 gives 8.0, "7.5" gives 7.5, and
     * non-numeric text, null or any other type gives null.
     */
    fun getRatingValue(): Double? {
        return when (rating) {
            is Number -> rating.toDouble()
            is String -> rating.toDoubleOrNull()
            else -> null
        }
    }
    
    /**
     * "2019" gives 2019, while a null or non-numeric year gives null.
     */
    fun getYearValue(): Int? {
        return year?.toIntOrNull()
    }
}
