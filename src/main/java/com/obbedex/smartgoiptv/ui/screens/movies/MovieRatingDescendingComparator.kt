/*
 * Orders movies by getRating(), highest first, because b is compared before a.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import com.obbedex.smartgoiptv.network.models.Movie

/** Best first. */
internal class MovieRatingDescendingComparator : Comparator<Movie> {
    override fun compare(a: Movie, b: Movie): Int = compareValues(b.getRating(), a.getRating())
}
