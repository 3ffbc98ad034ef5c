/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.obbedex.smartgoiptv.ui.screens.series

public class TrendingSeriesItemExternalSyntheticBackport0 {
}
