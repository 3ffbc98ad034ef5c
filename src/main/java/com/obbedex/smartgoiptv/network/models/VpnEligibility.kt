/*
 * Gson model of VPN eligibility; packageId stays null when package_id is absent from the JSON.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

data class VpnEligibility(
    @SerializedName("eligible") val eligible: Boolean,
    @SerializedName("package_id") val packageId: Int? = null,
)
