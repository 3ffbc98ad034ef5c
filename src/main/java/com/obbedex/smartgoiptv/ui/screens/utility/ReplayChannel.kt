/*
 * Holds one channel's id, name, icon string and list of replay programs, visible only within its
 * module.
 */
package com.obbedex.smartgoiptv.ui.screens.utility

internal data class ReplayChannel(
    val id: String,
    val name: String,
    val icon: String,
    val programs: List<ReplayProgram>
)
