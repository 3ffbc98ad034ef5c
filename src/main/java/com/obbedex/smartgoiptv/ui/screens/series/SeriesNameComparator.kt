/*
 * Orders series alphabetically by name, ignoring case by comparing lowercased names.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import com.obbedex.smartgoiptv.network.models.Series

class SeriesNameComparator : Comparator<Series> {
    override fun compare(
        a: Series,
        b: Series,
    ) = compareValues(a.name.lowercase(), b.name.lowercase())
}
