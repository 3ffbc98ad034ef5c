/*
 * Sorts series by rating with the highest first, by passing b before a to compareValues.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import com.obbedex.smartgoiptv.network.models.Series

class SeriesRatingDescendingComparator : Comparator<Series> {
    // Ordem decrescente (maior rating primeiro).
    override fun compare(
        a: Series,
        b: Series,
    ) = compareValues(b.rating, a.rating)
}
