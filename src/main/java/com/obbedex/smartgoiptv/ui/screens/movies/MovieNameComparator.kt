package com.obbedex.smartgoiptv.ui.screens.movies

import com.obbedex.smartgoiptv.network.models.Movie

/** A→Z, case-insensitive. Null names compare as empty, so they come first. */
internal class MovieNameComparator : Comparator<Movie> {
    override fun compare(a: Movie, b: Movie): Int {
        // Keys are lowercased, so names differing only in case compare equal.
        val aKey = a.name?.lowercase() ?: ""
        val bKey = b.name?.lowercase() ?: ""
        return compareValues(aKey, bKey)
    }
}
