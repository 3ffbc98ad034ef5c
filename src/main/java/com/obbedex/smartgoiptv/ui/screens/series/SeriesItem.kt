/*
 * Holds one series entry, with year, rating and season count stored as numbers, visible only
 * within its module.
 */
package com.obbedex.smartgoiptv.ui.screens.series

internal data class SeriesItem(
  val id: String,
  val title: String,
  val year: Int,
  val rating: Float,
  val seasons: Int,
  val quality: String,
  val imageUrl: String,
)
