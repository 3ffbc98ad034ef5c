/*
 * Fetches a movie's or series' cast from the TMDB API on the IO dispatcher and turns it into a map
 * from member name to profileImageUrl. Any exception during the request or mapping yields an empty
 * map instead.
 */
package com.obbedex.smartgoiptv.data.repository

import com.obbedex.smartgoiptv.network.NetworkModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TmdbRepository {

    suspend fun getMovieCastPhotos(tmdbId: Int): Map<String, String> = withContext(Dispatchers.IO) {
        try {
            val response = NetworkModule.tmdbApi.getMovieCredits(tmdbId, "YOUR_TMDB_API_KEY")
            // Members without a profileImageUrl are dropped, and toMap keeps the later entry when
            // two members share a name.
            response.cast.mapNotNull { member ->
                member.profileImageUrl?.let { photo -> member.name to photo }
            }.toMap()
        } catch (e: Exception) {
            emptyMap()
        }
    }

    suspend fun getSeriesCastPhotos(tmdbId: Int): Map<String, String> = withContext(Dispatchers.IO) {
        try {
            val response = NetworkModule.tmdbApi.getSeriesCredits(tmdbId, "YOUR_TMDB_API_KEY")
            response.cast.mapNotNull { member ->
                member.profileImageUrl?.let { photo -> member.name to photo }
            }.toMap()
        } catch (e: Exception) {
            emptyMap()
        }
    }
}
