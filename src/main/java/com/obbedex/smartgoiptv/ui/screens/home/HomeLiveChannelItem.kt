/*
 * Immutable data class pairing a channel's name and logo URL with its current program text.
 */
package com.obbedex.smartgoiptv.ui.screens.home

data class HomeLiveChannelItem(
  val id: String,
  val name: String,
  val logoUrl: String,
  val currentProgram: String,
)
