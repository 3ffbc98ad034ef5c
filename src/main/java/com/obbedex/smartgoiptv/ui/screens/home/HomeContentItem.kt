/*
 * Immutable data class for one content entry, storing year and quality as strings and rating as a
 * float.
 */
package com.obbedex.smartgoiptv.ui.screens.home

data class HomeContentItem(
  val id: String,
  val title: String,
  val imageUrl: String,
  val year: String,
  val rating: Float,
  val quality: String,
)
