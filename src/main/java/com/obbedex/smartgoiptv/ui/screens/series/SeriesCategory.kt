/*
 * Names one series category with its count as text and an optional image URL.
 */
package com.obbedex.smartgoiptv.ui.screens.series

data class SeriesCategory(
  val id: String,
  val name: String,
  val count: String,
  val imageUrl: String? = null,
)
