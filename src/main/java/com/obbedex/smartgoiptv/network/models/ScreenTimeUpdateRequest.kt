/*
 * Request body reporting how many minutes one profile used, with snake_case keys.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

data class ScreenTimeUpdateRequest(
    @SerializedName("profile_id")
    val profileId: String,
    @SerializedName("minutes_used")
    val minutesUsed: Int
)
