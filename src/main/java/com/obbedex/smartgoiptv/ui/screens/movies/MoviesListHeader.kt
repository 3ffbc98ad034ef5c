/*
 * Draws the header row of the movies list: a circular back button and a title block on the left,
 * and a circular search button on the right. The class is itself a composable function, so calling
 * an instance draws the row. Clicks on the two buttons go to the back and search callbacks given
 * to the constructor. The only layout choice it makes is the title size, which depends on
 * isCompact.
 */
package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.theme.NetflixBorderFocus
import com.obbedex.smartgoiptv.ui.theme.NetflixCardSurface
import com.obbedex.smartgoiptv.ui.theme.NetflixRed
import com.obbedex.smartgoiptv.ui.theme.NetflixSearchBg
import com.obbedex.smartgoiptv.ui.theme.NetflixTextPrimary
import com.obbedex.smartgoiptv.ui.theme.NetflixTextSecondary

/**
 * Because this class implements a composable `() -> Unit`, an instance can be passed wherever a
 * composable lambda is expected. All inputs are fixed when it is built, so a different category
 * name or compact flag needs a new instance.
 */
internal class MoviesListHeader(
    private val screenPadding: androidx.compose.ui.unit.Dp,
    private val onNavigateToSearch: () -> Unit,
    private val onNavigateBack: () -> Unit,
    private val strings: AppStrings,
    private val isCompact: Boolean,
    private val categoryName: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // SpaceBetween pins the left group to the start and the search button to the end, and all
        // spare width goes between them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = screenPadding, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With focusScale at 1.0f the button does not grow on focus; focus shows only
                // through the 2dp border and the card-surface fill. When unfocused the container
                // is transparent, so only the 1dp outline is visible.
                AdaptiveSurface(
                    onClick = onNavigateBack,
                    modifier = Modifier.border(1.dp, NetflixBorderFocus, CircleShape),
                    shape = CircleShape,
                    containerColor = Color.Transparent,
                    focusedContainerColor = NetflixCardSurface,
                    contentColor = NetflixRed,
                    focusedBorderWidth = 2.dp,
                    focusScale = 1.0f
                ) {
                    BackButtonContent(strings = strings)
                }
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The title shrinks from 28 sp to 24 sp in compact layouts.
                    Text(
                        text = strings.moviesTitle,
                        color = NetflixTextPrimary,
                        fontSize = if (isCompact) 24.sp else 28.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The category name keeps a fixed 14 sp whatever the value of isCompact.
                    Text(
                        text = categoryName,
                        color = NetflixTextSecondary,
                        fontSize = 14.sp
                    )
                }
            }
            // Unlike the back button, the search button has a solid fill when unfocused and a
            // faint white outline at 10% alpha.
            AdaptiveSurface(
                onClick = onNavigateToSearch,
                modifier = Modifier.border(1.dp, Color.White.copy(alpha = 0.1f), CircleShape),
                shape = CircleShape,
                containerColor = NetflixSearchBg,
                focusedContainerColor = NetflixCardSurface,
                contentColor = NetflixRed,
                focusedBorderWidth = 2.dp,
                focusScale = 1.0f
            ) {
                SearchButtonContent(strings = strings)
            }
        }
    }
}
