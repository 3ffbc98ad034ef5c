/*
 * Holds a playback response parsed by Gson, mapping snake_case JSON keys to properties and
 * gathering stream links, quality and track choices, episode details and live-channel fields in
 * one object.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so Kotlin also emits a no-argument constructor
 * and keys absent from the JSON stay null.
 */
data class StreamResponse(
    @SerializedName("stream_url") val streamUrl: String? = null,
    @SerializedName("hls_url") val hlsUrl: String? = null,
    @SerializedName("quality") val quality: String? = null,
    @SerializedName("expires_at") val expiresAt: String? = null,
    @SerializedName("available_qualities") val availableQualities: List<QualityOption>? = null,
    @SerializedName("audio_tracks") val audioTracks: List<AudioTrack>? = null,
    @SerializedName("subtitles") val subtitles: List<Subtitle>? = null,
    
    // Episode metadata
    @SerializedName("episode") val episode: EpisodeInfo? = null,
    @SerializedName("next_episode") val nextEpisode: NextEpisodeInfo? = null,
    
    // Live Channel fields
    @SerializedName("sourceUrl") val sourceUrl: String? = null,
    @SerializedName("container") val container: String? = null,
    @SerializedName("channel_id") val channelId: Int? = null,
    @SerializedName("channel_name") val channelName: String? = null
)
