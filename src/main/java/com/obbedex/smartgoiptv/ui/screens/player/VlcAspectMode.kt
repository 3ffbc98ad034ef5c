/*
 * Pairs a display label with a nullable vlcValue string.
 */
package com.obbedex.smartgoiptv.ui.screens.player

internal data class VlcAspectMode(val label: String, val vlcValue: String?)
