package com.obbedex.smartgoiptv.network.models

import com.google.gson.annotations.SerializedName

/**
 * Body of POST auth/login: credentials plus the device identity the server registers.
 */
data class LoginRequest(
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String,
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("mac_adress") val macAddress: String,
    @SerializedName("mac_adress2") val tvboxMac: String? = null,
    @SerializedName("device_name") val deviceName: String,
    @SerializedName("device_type") val deviceType: String
)
