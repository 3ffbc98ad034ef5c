/*
 * Puts series in descending year order by reversing the arguments given to compareValues.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import com.obbedex.smartgoiptv.network.models.Series

class SeriesYearDescendingComparator : Comparator<Series> {
    // Ordem decrescente (mais novo primeiro).
    override fun compare(
        a: Series,
        b: Series,
    ) = compareValues(b.year, a.year)
}
