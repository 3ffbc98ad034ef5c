package com.obbedex.smartgoiptv.network.models

/**
 * Outcome of a repository call: [Success], [Error] (the server refused), [Exception] (the call
 * or its handling threw), or [Loading].
 *
 * Not sealed on purpose: some view models match [Loading] and others match only the three
 * results in `when` statements, and both forms compile only on an open hierarchy.
 */
abstract class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val error: ApiError) : ApiResult<Nothing>()
    data class Exception(val exception: kotlin.Exception) : ApiResult<Nothing>()
    object Loading : ApiResult<Nothing>()
}
