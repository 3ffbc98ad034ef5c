package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Account settings kept on the server (user/settings).
 */
data class UserSettings(
    @SerializedName("app_language") val appLanguage: String,
    @SerializedName("preferred_quality") val preferredQuality: String,
    @SerializedName("autoplay_next_episode") val autoplayNextEpisode: Boolean,
    @SerializedName("notifications") val notifications: NotificationSettings,
    @SerializedName("parental_control") val parentalControl: ParentalControl,
    @SerializedName("streaming") val streaming: StreamingSettings? = null
)
