package com.obbedex.smartgoiptv.network.api

import com.obbedex.smartgoiptv.network.models.ApiResponse
import com.obbedex.smartgoiptv.network.models.Category
import com.obbedex.smartgoiptv.network.models.Genre
import com.obbedex.smartgoiptv.network.models.Movie
import com.obbedex.smartgoiptv.network.models.StreamResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface for movies. The list path movies/ keeps its trailing slash, and Retrofit
 * sends it exactly as written, so dropping the slash requests a different URL. A null categoryId
 * or search is left out of the query rather than sent empty. Paged lists default to 100 per page
 * and ranked lists to 50, unlike the live TV channel default of 500. getMoviesByCategory and
 * getMoviesByIds send their arguments in a JSON body whose keys come from the snake_case names in
 * the request classes, so renaming those fields changes the body. Check isSuccessful before
 * reading the body.
 */
interface MoviesApiService {
    
    /**
     * Get movies with various filters
     * GET movies/
     */
    @GET("movies/")
    suspend fun getMovies(
        @Query("category_id") categoryId: Int? = null,
        @Query("search") search: String? = null,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 100
    ): Response<ApiResponse<List<Movie>>>
    
    /**
     * Get movie categories
     * GET movies/categories
     */
    @GET("movies/categories")
    suspend fun getCategories(
        @Query("region") region: String? = null
    ): Response<ApiResponse<List<Category>>>
    
    /**
     * Batch fetch movies by category via POST
     * POST movies/by_category
     * Body: { "category_id": 11, "page": 1, "per_page": 100 }
     */
    @POST("movies/by_category")
    suspend fun getMoviesByCategory(
        @Body body: MovieCategoryRequest
    ): Response<ApiResponse<List<Movie>>>
    
    /**
     * Batch fetch movies by IDs
     * POST movies/by_ids
     * Body: { "ids": [7243, 7129, 7126, ...] }
     */
    @POST("movies/by_ids")
    suspend fun getMoviesByIds(@Body body: MovieIdsRequest): Response<ApiResponse<List<Movie>>>
    
    /**
     * Get movie details
     * GET movies/{movie_id}
     */
    @GET("movies/{movie_id}")
    suspend fun getMovieDetails(@Path("movie_id") movieId: Int): Response<ApiResponse<Movie>>
    
    /**
     * Get movie stream
     * GET movies/{movie_id}/stream
     */
    @GET("movies/{movie_id}/stream")
    suspend fun getMovieStream(
        @Path("movie_id") movieId: Int,
        @Query("quality") quality: String = "auto"
    ): Response<ApiResponse<StreamResponse>>

    /**
     * Get similar movies
     * GET movies/{movie_id}/similar
     */
    @GET("movies/{movie_id}/similar")
    suspend fun getSimilarMovies(
        @Path("movie_id") movieId: Int,
        @Query("limit") limit: Int = 20
    ): Response<ApiResponse<List<Movie>>>

    /**
     * Get trending movies
     * GET movies/trending
     */
    @GET("movies/trending")
    suspend fun getTrendingMovies(@Query("limit") limit: Int = 50): Response<ApiResponse<List<Movie>>>

    /**
     * Get recently added movies
     * GET movies/recently-added
     */
    @GET("movies/recently-added")
    suspend fun getRecentlyAddedMovies(@Query("limit") limit: Int = 50): Response<ApiResponse<List<Movie>>>

    /**
     * Get top rated movies
     * GET movies/top-rated
     */
    @GET("movies/top-rated")
    suspend fun getTopRatedMovies(@Query("limit") limit: Int = 50): Response<ApiResponse<List<Movie>>>
    
    /**
     * Get movie genres
     * GET movies/genres
     */
    @GET("movies/genres")
    suspend fun getGenres(): Response<ApiResponse<List<Genre>>>
    
    /**
     * Get movies by genre
     * GET movies/by_genre?genre={genre}
     */
    @GET("movies/by_genre")
    suspend fun getMoviesByGenre(
        @Query("genre") genre: String,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 100
    ): Response<ApiResponse<List<Movie>>>
    
    /**
     * Get featured movies
     * GET featured/movies
     */
    @GET("featured/movies")
    suspend fun getFeaturedMovies(): Response<ApiResponse<List<Movie>>>
}
