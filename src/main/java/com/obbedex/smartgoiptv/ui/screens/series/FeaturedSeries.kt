/*
 * Describes one featured series, with every field, even year and season count, held as a String.
 */
package com.obbedex.smartgoiptv.ui.screens.series

data class FeaturedSeries(
  val id: String,
  val title: String,
  val description: String,
  val matchPercentage: String,
  val year: String,
  val seasons: String,
  val quality: String,
  val badge: String,
)
