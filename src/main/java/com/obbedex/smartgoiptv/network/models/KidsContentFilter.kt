package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Kids Profile Content Filter for API
 */
data class KidsContentFilter(
    @SerializedName("profile_id") val profileId: String,
    @SerializedName("age_group") val ageGroup: String,
    @SerializedName("content_rating_limit") val contentRatingLimit: String?,
    @SerializedName("excluded_categories") val excludedCategories: List<String> = emptyList()
)
