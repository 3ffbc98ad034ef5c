/*
 * Immutable data class holding an entry's episode text, time-left text and a float progress value.
 */
package com.obbedex.smartgoiptv.ui.screens.home

data class HomeContinueWatchingItem(
  val id: String,
  val title: String,
  val imageUrl: String,
  val episode: String,
  val timeLeft: String,
  val progress: Float,
)
