/*
 * Groups one kids section's display name, emoji and color with its content items.
 */
package com.obbedex.smartgoiptv.network.api

data class KidsSectionData(
    val id: Int,
    val name: String,
    val emoji: String,
    val color: String,
    val content: List<KidsSectionContent>
)
