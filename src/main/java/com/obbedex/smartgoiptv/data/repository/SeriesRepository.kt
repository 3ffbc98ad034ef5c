/*
 * Wraps each series endpoint of NetworkModule.seriesApi in a suspend call that turns the reply
 * into an ApiResult. Success carries the body's data, Error carries the server's error or a fixed
 * local code, and Exception carries anything thrown. Every method takes the same path: await the
 * call, require both an HTTP success status and success == true in the body, then unwrap data. The
 * class holds no state beyond the shared API handle, so calls need no particular order and nothing
 * is cached between them.
 */
package com.obbedex.smartgoiptv.data.repository

import kotlin.coroutines.cancellation.CancellationException
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.network.api.SeriesIdsRequest
import com.obbedex.smartgoiptv.network.models.ApiError
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.Category
import com.obbedex.smartgoiptv.network.models.Pagination
import com.obbedex.smartgoiptv.network.models.Series
import com.obbedex.smartgoiptv.network.models.SeriesDetails
import com.obbedex.smartgoiptv.network.models.SeriesEpisode
import com.obbedex.smartgoiptv.network.models.StreamResponse

class SeriesRepository {

    /**
     * Taken once from NetworkModule when the repository is built; every method below goes through
     * this one handle.
     */
    private val seriesApi = NetworkModule.seriesApi

    suspend fun getCategories(region: String? = null): ApiResult<List<Category>> {
        return try {
            val response = seriesApi.getCategories(region)
            // Both checks must pass, so a 2xx reply whose body says success false, or has no body
            // at all, falls to the Error branch.
            if (response.isSuccessful && response.body()?.success == true) {
                // If the body claims success but data is null, the !! throws inside the try and
                // the caller gets ApiResult.Exception rather than Success.
                ApiResult.Success(response.body()!!.data!!)
            } else {
                // Prefers the server's own error object; when there is none, as with a non-2xx
                // status where the body is not parsed, this fixed code and message are used
                // instead.
                ApiResult.Error(response.body()?.error ?: ApiError("CATEGORIES_LOAD_FAILED", "Failed to load categories"))
            }
        } catch (e: Exception) {
            // Cancellation must propagate so the calling coroutine actually stops; wrapping it as
            // ApiResult.Exception would hide it from the coroutine machinery.
            if (e is CancellationException) throw e
            // Only logs the trace; the exception itself is still handed back to the caller inside
            // the result.
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * With no arguments this asks for page 1 of up to 500 series across all categories; a null
     * categoryId or search is passed on as-is.
     */
    suspend fun getSeries(
        categoryId: Int? = null,
        search: String? = null,
        page: Int = 1,
        perPage: Int = 500
    ): ApiResult<Pair<List<Series>, Pagination?>> {
        return try {
            val response = seriesApi.getSeries(categoryId, search, page, perPage)
            if (response.isSuccessful && response.body()?.success == true) {
                // Pagination may be null in the reply and is passed through unchanged, while data
                // still goes through !! as in the other methods.
                ApiResult.Success(Pair(response.body()!!.data!!, response.body()!!.pagination))
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("SERIES_LOAD_FAILED", "Failed to load series"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }


    suspend fun getSeriesDetails(seriesId: Int): ApiResult<SeriesDetails> {
        return try {
            val response = seriesApi.getSeriesDetails(seriesId)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("SERIES_DETAILS_FAILED", "Failed to load series details"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    suspend fun getSeriesEpisodes(seriesId: Int): ApiResult<Map<String, List<SeriesEpisode>>> {
        return try {
            val response = seriesApi.getSeriesEpisodes(seriesId)
            if (response.isSuccessful && response.body()?.success == true) {
                // Unlike the methods that use !!, a missing data map here becomes an empty map, so
                // a series with no episodes is still a Success.
                ApiResult.Success(response.body()!!.data ?: emptyMap())
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("EPISODES_LOAD_FAILED", "Failed to load episodes"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Fetches the whole episode map and keeps one season, so every call repeats the full request
     * for that series.
     */
    suspend fun getSeasonEpisodes(seriesId: Int, seasonNumber: Int): ApiResult<List<SeriesEpisode>> {
        return try {
            val response = seriesApi.getSeriesEpisodes(seriesId)
            if (response.isSuccessful && response.body()?.success == true) {
                val allEpisodes = response.body()!!.data ?: emptyMap()
                // The map is keyed by the season number as text, so season 2 looks up "2". An
                // absent season gives Success with an empty list, not Error.
                ApiResult.Success(allEpisodes[seasonNumber.toString()] ?: emptyList())
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("EPISODES_LOAD_FAILED", "Failed to load episodes"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Quality defaults to "auto" and is sent as given; the string is not checked here.
     */
    suspend fun getEpisodeStream(episodeId: Int, quality: String = "auto"): ApiResult<StreamResponse> {
        return try {
            val response = seriesApi.getEpisodeStream(episodeId, quality)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("STREAM_FAILED", "Failed to get stream URL"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    /**
     * Limit defaults to 20 and is forwarded unchanged. A null data with success true ends as
     * ApiResult.Exception through the !!.
     */
    suspend fun getTopRatedSeries(limit: Int = 20): ApiResult<List<Series>> {
        return try {
            val response = seriesApi.getTopRatedSeries(limit)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("TOP_RATED_FAILED", "Failed to load top rated series"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    suspend fun getLatestAddedSeries(limit: Int = 20): ApiResult<List<Series>> {
        return try {
            val response = seriesApi.getLatestAddedSeries(limit)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("LATEST_ADDED_FAILED", "Failed to load latest added series"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    suspend fun getTrendingSeries(limit: Int = 20): ApiResult<List<Series>> {
        return try {
            val response = seriesApi.getTrendingSeries(limit)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("TRENDING_FAILED", "Failed to load trending series"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    suspend fun getSeriesByIds(ids: List<Int>): ApiResult<List<Series>> {
        return try {
            // The ids travel in a request body rather than the query. An empty list is still sent,
            // and a null data reply becomes an empty list.
            val request = SeriesIdsRequest(ids)
            val response = seriesApi.getSeriesByIds(request)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data ?: emptyList())
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("SERIES_BY_IDS_FAILED", "Failed to load series"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }

    suspend fun getFeaturedSeries(): ApiResult<List<Series>> {
        return try {
            val response = seriesApi.getFeaturedSeries()
            if (response.isSuccessful && response.body()?.success == true) {
                // A null data field becomes an empty list, so an empty featured set comes back as
                // Success rather than as an error.
                ApiResult.Success(response.body()!!.data ?: emptyList())
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("FEATURED_SERIES_FAILED", "Failed to load featured series"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
}
