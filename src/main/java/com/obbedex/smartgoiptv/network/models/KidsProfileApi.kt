package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Kids Profile model for API communication
 */
data class KidsProfileApi(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("avatar") val avatar: String,
    @SerializedName("avatar_color") val avatarColor: String,
    @SerializedName("age_group") val ageGroup: String,
    @SerializedName("interests") val interests: List<String> = emptyList(),
    @SerializedName("pin_enabled") val pinEnabled: Boolean = false,
    @SerializedName("screen_time_limit") val screenTimeLimit: Int = 60,
    @SerializedName("screen_time_used") val screenTimeUsed: Int = 0,
    @SerializedName("content_rating_limit") val contentRatingLimit: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null
)
