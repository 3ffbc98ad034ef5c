/*
 * Holds one home-screen section parsed from JSON, with each snake_case key mapped by
 * SerializedName to a camelCase property.
 */
package com.obbedex.smartgoiptv.network.api

import com.google.gson.annotations.SerializedName

data class HomeSectionResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("section_type") val sectionType: String,
    @SerializedName("icon") val icon: String = "",
    @SerializedName("sort_order") val sortOrder: Int = 0,
    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("config") val config: Map<String, Any?>? = null,
    @SerializedName("image") val image: String = ""
)
