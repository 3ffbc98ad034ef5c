/*
 * Holds the optional identifiers a restore call sends, each null by default, under Gson field
 * names.
 */
package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

data class RestoreRequest(
    @SerializedName("device_id") val deviceId: String? = null,
    @SerializedName("mac_adress") val macAddress: String? = null,
    @SerializedName("mac_adress2") val tvboxMac: String? = null
)
