package com.obbedex.smartgoiptv.ui.screens.player

import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.network.models.EpgProgram

/**
 * Fetch EPG for a channel and show it if that channel is still the current EPG channel.
 */
internal suspend fun VlcPlayerActivity.fetchEpgForChannel(channelId: Int) {
    try {
        val response = NetworkModule.liveTvApi.getEpg(channelId)
        if (response.isSuccessful) {
            val programs = response.body()?.data?.programs.orEmpty().map {
                EpgProgram(title = it.title, description = it.description, startTime = it.startTime, endTime = it.endTime)
            }
            // The user may have switched channels during the request, so a late response for
            // another channel must not replace the guide being shown.
            if (currentEpgChannelId == channelId) currentChannelEpg = programs
        }
    } catch (_: Exception) {
        // Non-critical
    }
}
