package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Notification part of [UserSettings].
 */
data class NotificationSettings(
    @SerializedName("enabled") val enabled: Boolean,
    @SerializedName("new_content") val newContent: Boolean,
    @SerializedName("reminders") val reminders: Boolean
)
