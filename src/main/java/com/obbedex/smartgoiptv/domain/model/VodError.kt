package com.obbedex.smartgoiptv.domain.model

/**
 * Why a VOD (movies) load failed, as the movies screens word it: no provider, a bad configuration,
 * the network, or the API's own message.
 */
sealed class VodError {
    object NoActiveProvider : VodError()
    object ConfigurationError : VodError()
    object NetworkError : VodError()
    data class ApiError(val message: String) : VodError()
}
