package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Body of POST auth/activate: the activation code as username, signed with an HMAC of username and time step.
 */
data class ActivateRequest(
    @SerializedName("username") val username: String,
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("mac_adress") val macAddress: String,
    @SerializedName("mac_adress2") val tvboxMac: String? = null,
    @SerializedName("device_name") val deviceName: String,
    @SerializedName("device_type") val deviceType: String,
    @SerializedName("auth_hash") val authHash: String,
    @SerializedName("timestamp") val timestamp: Long
)
