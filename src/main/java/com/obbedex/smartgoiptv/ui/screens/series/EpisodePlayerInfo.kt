/*
 * Bundles one episode's series title, season and episode numbers, title and quality with whether a
 * next episode follows and its title.
 */
package com.obbedex.smartgoiptv.ui.screens.series

internal data class EpisodePlayerInfo(
  val id: String,
  val seriesTitle: String,
  val seasonNumber: Int,
  val episodeNumber: Int,
  val episodeTitle: String,
  val quality: String,
  val hasNextEpisode: Boolean,
  val nextEpisodeTitle: String,
)
