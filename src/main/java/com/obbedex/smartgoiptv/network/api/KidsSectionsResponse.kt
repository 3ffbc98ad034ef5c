/*
 * Wraps the getSections payload: the kids-mode flag plus the list of sections.
 */
package com.obbedex.smartgoiptv.network.api

data class KidsSectionsResponse(
    val enabled: Boolean,
    val sections: List<KidsSectionData>
)
