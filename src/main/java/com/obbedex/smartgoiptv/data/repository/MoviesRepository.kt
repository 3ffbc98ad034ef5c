/*
 * Wraps each movie endpoint of the shared API client in a suspend function that turns the HTTP
 * response into an ApiResult. Every method takes the same path: call moviesApi, count the call as
 * a success only when the HTTP status is successful and the body's success flag is true, and wrap
 * its data in Success. Otherwise it wraps the body's error, or a fixed fallback ApiError, in
 * Error. Any thrown exception except coroutine cancellation is printed and returned as
 * ApiResult.Exception. The only state is the moviesApi reference, so calls need no particular
 * order.
 */
package com.obbedex.smartgoiptv.data.repository

import kotlin.coroutines.cancellation.CancellationException
import com.obbedex.smartgoiptv.network.NetworkModule
import com.obbedex.smartgoiptv.network.api.MovieCategoryRequest
import com.obbedex.smartgoiptv.network.api.MovieIdsRequest
import com.obbedex.smartgoiptv.network.models.ApiError
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.network.models.Category
import com.obbedex.smartgoiptv.network.models.Genre
import com.obbedex.smartgoiptv.network.models.Movie
import com.obbedex.smartgoiptv.network.models.Pagination
import com.obbedex.smartgoiptv.network.models.StreamResponse

class MoviesRepository {
    
    /**
     * Read from NetworkModule once, when the repository is constructed, so every method on this
     * instance goes through the same client.
     */
    private val moviesApi = NetworkModule.moviesApi
    
    suspend fun getCategories(region: String? = null): ApiResult<List<Category>> {
        return try {
            val response = moviesApi.getCategories(region)
            // A null body fails this check, because null == true is false. An HTTP 200 reply whose
            // body carries success=false also lands in the Error branch.
            if (response.isSuccessful && response.body()?.success == true) {
                // If the body says success but data is null, the !! throws a NullPointerException.
                // The catch below turns that into ApiResult.Exception rather than Success.
                ApiResult.Success(response.body()!!.data!!)
            } else {
                // With Retrofit, body() is null for non-2xx statuses, so a server error object is
                // used only when a 2xx reply has success=false. For example, an HTTP 500 always
                // yields the fallback CATEGORIES_LOAD_FAILED error.
                ApiResult.Error(response.body()?.error ?: ApiError("CATEGORIES_LOAD_FAILED", "Failed to load categories"))
            }
        } catch (e: Exception) {
            // Rethrowing keeps coroutine cancellation propagating. Without it, a cancelled caller
            // would receive ApiResult.Exception and carry on as if the request had merely failed.
            if (e is CancellationException) throw e
            // Only printed here; the caller still sees the exception through ApiResult.Exception.
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
    
    /**
     * Sends the filters, page number and page size straight to the API. The caller gets the items
     * paired with the body's pagination, which is null whenever the body has none.
     */
    suspend fun getMovies(
        categoryId: Int? = null,
        search: String? = null,
        page: Int = 1,
        perPage: Int = 500
    ): ApiResult<Pair<List<Movie>, Pagination?>> {
        return try {
            val response = moviesApi.getMovies(categoryId, search, page, perPage)
            if (response.isSuccessful && response.body()?.success == true) {
                // data and pagination are read from the same parsed body, so the pair always
                // describes one response.
                ApiResult.Success(Pair(response.body()!!.data!!, response.body()!!.pagination))
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("MOVIES_LOAD_FAILED", "Failed to load movies"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
    
    /**
     * Follows the same success and failure rules as getCategories, but for a single Movie looked
     * up by movieId.
     */
    suspend fun getMovieDetails(movieId: Int): ApiResult<Movie> {
        return try {
            val response = moviesApi.getMovieDetails(movieId)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("MOVIE_DETAILS_FAILED", "Failed to load movie details"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
    
    /**
     * The quality string is forwarded unchanged, with "auto" used when the caller gives none. The
     * result is the body's StreamResponse data.
     */
    suspend fun getMovieStream(movieId: Int, quality: String = "auto"): ApiResult<StreamResponse> {
        return try {
            val response = moviesApi.getMovieStream(movieId, quality)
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
     * The limit, 20 by default, is passed to the API as given; nothing here checks it.
     */
    suspend fun getTopRatedMovies(limit: Int = 20): ApiResult<List<Movie>> {
        return try {
            val response = moviesApi.getTopRatedMovies(limit)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("TOP_RATED_FAILED", "Failed to load top rated movies"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
    
    /**
     * Same shape as getTopRatedMovies, including the default limit of 20, with its own fallback
     * code.
     */
    suspend fun getRecentlyAddedMovies(limit: Int = 20): ApiResult<List<Movie>> {
        return try {
            val response = moviesApi.getRecentlyAddedMovies(limit)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("RECENTLY_ADDED_FAILED", "Failed to load recently added movies"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
    
    /**
     * Same shape as getTopRatedMovies, including the default limit of 20, with its own fallback
     * code.
     */
    suspend fun getTrendingMovies(limit: Int = 20): ApiResult<List<Movie>> {
        return try {
            val response = moviesApi.getTrendingMovies(limit)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("TRENDING_FAILED", "Failed to load trending movies"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
    
    /**
     * Takes no parameters and returns the body's genre list under the same success check as the
     * other methods.
     */
    suspend fun getGenres(): ApiResult<List<Genre>> {
        return try {
            val response = moviesApi.getGenres()
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(response.body()!!.data!!)
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("GENRES_FAILED", "Failed to load genres"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
    
    /**
     * The genre is sent as a string together with page and perPage. The result is the items paired
     * with pagination, as in getMovies.
     */
    suspend fun getMoviesByGenre(
        genre: String,
        page: Int = 1,
        perPage: Int = 500
    ): ApiResult<Pair<List<Movie>, Pagination?>> {
        return try {
            val response = moviesApi.getMoviesByGenre(genre, page, perPage)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(Pair(response.body()!!.data!!, response.body()!!.pagination))
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("MOVIES_BY_GENRE_FAILED", "Failed to load movies by genre"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
    
    suspend fun getMoviesByCategory(
        categoryId: Int,
        page: Int = 1,
        perPage: Int = 500
    ): ApiResult<Pair<List<Movie>, Pagination?>> {
        return try {
            // Unlike getMovies, which passes categoryId as a separate argument, this method
            // bundles category, page and page size into one request object for the API call.
            val request = MovieCategoryRequest(categoryId, page, perPage)
            val response = moviesApi.getMoviesByCategory(request)
            if (response.isSuccessful && response.body()?.success == true) {
                ApiResult.Success(Pair(response.body()!!.data!!, response.body()!!.pagination))
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("MOVIES_BY_CATEGORY_FAILED", "Failed to load movies by category"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
    
    suspend fun getMoviesByIds(ids: List<Int>): ApiResult<List<Movie>> {
        return try {
            // The id list is wrapped unchanged, so an empty list is still sent to the server.
            val request = MovieIdsRequest(ids)
            val response = moviesApi.getMoviesByIds(request)
            if (response.isSuccessful && response.body()?.success == true) {
                // Unlike most methods above, a successful body with null data becomes
                // Success(emptyList()) instead of throwing.
                ApiResult.Success(response.body()!!.data ?: emptyList())
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("MOVIES_BY_IDS_FAILED", "Failed to load movies"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
    
    suspend fun getFeaturedMovies(): ApiResult<List<Movie>> {
        return try {
            val response = moviesApi.getFeaturedMovies()
            if (response.isSuccessful && response.body()?.success == true) {
                // Null data here also gives an empty list, so callers never see an exception for a
                // successful reply with no data.
                ApiResult.Success(response.body()!!.data ?: emptyList())
            } else {
                ApiResult.Error(response.body()?.error ?: ApiError("FEATURED_MOVIES_FAILED", "Failed to load featured movies"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            ApiResult.Exception(e)
        }
    }
}
