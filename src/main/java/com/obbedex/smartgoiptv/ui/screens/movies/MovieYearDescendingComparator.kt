/*
 * Orders movies by year, newest first, because b is compared before a.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import com.obbedex.smartgoiptv.network.models.Movie

/** Newest first. */
internal class MovieYearDescendingComparator : Comparator<Movie> {
    override fun compare(a: Movie, b: Movie): Int = compareValues(b.year, a.year)
}
