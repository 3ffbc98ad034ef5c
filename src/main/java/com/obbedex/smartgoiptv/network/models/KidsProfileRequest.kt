package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Kids Profile Request for API
 */
data class KidsProfileRequest(
    @SerializedName("name") val name: String,
    @SerializedName("avatar") val avatar: String,
    @SerializedName("avatar_color") val avatarColor: String,
    @SerializedName("age_group") val ageGroup: String,
    @SerializedName("interests") val interests: List<String> = emptyList(),
    @SerializedName("pin_enabled") val pinEnabled: Boolean = false,
    @SerializedName("pin") val pin: String? = null,
    @SerializedName("screen_time_limit") val screenTimeLimit: Int = 60,
    @SerializedName("content_rating_limit") val contentRatingLimit: String? = null
)
