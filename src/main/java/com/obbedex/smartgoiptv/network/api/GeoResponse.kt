/*
 * Gson maps the JSON keys region and country_code onto these fields.
 */
package com.obbedex.smartgoiptv.network.api

import com.google.gson.annotations.SerializedName

data class GeoResponse(
    @SerializedName("region") val region: String,
    @SerializedName("country_code") val countryCode: String
)
