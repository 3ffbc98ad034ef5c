/*
 * Gson maps a profile's screen-time status here; limit, used and remaining come as separate server
 * integers, and limitReached is read directly rather than computed from them.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

data class ScreenTimeResponse(
    @SerializedName("profile_id")
    val profileId: String,
    @SerializedName("screen_time_limit")
    val screenTimeLimit: Int,
    @SerializedName("screen_time_used")
    val screenTimeUsed: Int,
    @SerializedName("screen_time_remaining")
    val screenTimeRemaining: Int,
    @SerializedName("limit_reached")
    val limitReached: Boolean
)
