/*
 * Groups the home payload's sections: one spotlight item plus lists for trending, continue
 * watching, live channels, new releases and top picks.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Every section is nullable and defaults to null, so callers must handle any section being absent.
 */
data class HomeResponse(
    @SerializedName("spotlight") val spotlight: SpotlightContent? = null,
    @SerializedName("trending") val trending: List<ContentItem>? = null,
    @SerializedName("continue_watching") val continueWatching: List<ContinueWatchingItem>? = null,
    @SerializedName("live_channels") val liveChannels: List<LiveChannelPreview>? = null,
    @SerializedName("new_releases") val newReleases: List<ContentItem>? = null,
    @SerializedName("top_picks") val topPicks: List<ContentItem>? = null
)
