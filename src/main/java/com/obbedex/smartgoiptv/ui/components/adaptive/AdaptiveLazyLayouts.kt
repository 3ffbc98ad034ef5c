package com.obbedex.smartgoiptv.ui.components.adaptive

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.obbedex.smartgoiptv.ui.theme.Spacing

/**
 * Lazy lists and grids shared by phone and TV screens. Focus on TV is handled by the focusable
 * items themselves, so both device types use the same foundation lazy layouts.
 */
@Composable
fun AdaptiveLazyColumn(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: LazyListScope.() -> Unit
) {
    LazyColumn(
        modifier = modifier,
        contentPadding = contentPadding,
        verticalArrangement = verticalArrangement,
        content = content
    )
}

/** Horizontal counterpart of [AdaptiveLazyColumn], used for rows of cards and chips. */
@Composable
fun AdaptiveLazyRow(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    content: LazyListScope.() -> Unit
) {
    LazyRow(
        modifier = modifier,
        contentPadding = contentPadding,
        horizontalArrangement = horizontalArrangement,
        content = content
    )
}

/** Column layout of an [AdaptiveLazyVerticalGrid]. */
sealed class AdaptiveGridCells {
    /** Exactly [count] columns of equal width. */
    data class Fixed(val count: Int) : AdaptiveGridCells()
}

/** Lazy vertical grid whose column count is given as [AdaptiveGridCells]. */
@Composable
fun AdaptiveLazyVerticalGrid(
    columns: AdaptiveGridCells,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    content: LazyGridScope.() -> Unit
) {
    LazyVerticalGrid(
        columns = when (columns) {
            is AdaptiveGridCells.Fixed -> GridCells.Fixed(columns.count)
        },
        modifier = modifier,
        contentPadding = contentPadding,
        verticalArrangement = verticalArrangement,
        horizontalArrangement = horizontalArrangement,
        content = content
    )
}

/**
 * Non-lazy grid for use inside a lazy list, where a nested lazy grid would need a fixed height.
 * Cells are filled row by row; the last row is padded with empty cells so columns stay aligned.
 */
@Composable
fun StaticGrid(
    columns: Int,
    itemCount: Int,
    modifier: Modifier = Modifier,
    horizontalSpacing: Dp = 0.dp,
    verticalSpacing: Dp = 0.dp,
    content: @Composable (index: Int) -> Unit
) {
    val perRow = columns.coerceAtLeast(1)
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(verticalSpacing)) {
        for (rowStart in 0 until itemCount step perRow) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(horizontalSpacing)
            ) {
                for (index in rowStart until rowStart + perRow) {
                    Column(modifier = Modifier.weight(1f)) {
                        if (index < itemCount) content(index)
                    }
                }
            }
        }
    }
}

/** Title above a section of a screen. */
@Composable
fun AdaptiveSectionHeader(
    text: String,
    modifier: Modifier = Modifier
) {
    AdaptiveText(
        text = text,
        modifier = modifier.padding(vertical = Spacing.xSmall),
        style = AdaptiveTypography.title(),
        maxLines = 1,
        marquee = false
    )
}

/**
 * Screen body as a lazy column filling the screen; compact screens get tighter gaps between
 * sections.
 */
@Composable
fun AdaptiveContentLayout(
    isCompact: Boolean,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    content: LazyListScope.() -> Unit
) {
    AdaptiveLazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = contentPadding,
        verticalArrangement = Arrangement.spacedBy(if (isCompact) Spacing.medium else Spacing.large),
        content = content
    )
}
