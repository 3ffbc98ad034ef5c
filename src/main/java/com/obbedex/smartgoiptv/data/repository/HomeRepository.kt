/*
 * Fetches the home dashboard through NetworkModule.homeApi and turns the outcome into an
 * ApiResult: Success with the body's data, Error with the server's error or a fixed fallback, or
 * Exception when the call throws.
 */
package com.obbedex.smartgoiptv.data.repository

import kotlin.coroutines.cancellation.CancellationException
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.network.models.ApiError
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.HomeResponse

class HomeRepository {

    private val homeApi = NetworkModule.homeApi

    suspend fun getHomeDashboard(): ApiResult<HomeResponse> {
        return try {
            val response = homeApi.getHomeDashboard()

            if (response.isSuccessful && response.body()?.success == true) {
                // Success needs both an HTTP success code and success == true; a null data here
                // throws and ends in the catch as ApiResult.Exception.
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(
                    response.body()?.error
                        ?: ApiError(
                            "HOME_LOAD_FAILED",
                            "Failed to load home content"
                        )
                )
            }

        } catch (e: Exception) {
            // Rethrown so coroutine cancellation propagates instead of becoming a result.
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
}
