/*
 * Renders the error panel for the series list as a lazy list item: a warning icon, a localized
 * heading, the message carried by the error state, and a retry button. The caller must pass a
 * SeriesListState.Error, because the state is cast directly. Tapping retry only calls the supplied
 * callback.
 */
package com.obbedex.smartgoiptv.ui.screens.series

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obbedex.smartgoiptv.i18n.AppStrings
import com.obbedex.smartgoiptv.ui.viewmodels.SeriesListState
import com.obbedex.smartgoiptv.ui.theme.NetflixRed

/**
 * Error item for the mobile collapsing series list
 */
@Composable
fun LazyItemScope.MobileCollapsingSeriesListErrorItem(
    state: SeriesListState,
    onRetry: () -> Unit,
    strings: AppStrings
) {
    // The fixed 300dp height with centered alignment gives the panel a constant-size slot in the
    // list.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(300.dp),
        contentAlignment = Alignment.Center
    ) {
        // spacedBy puts equal 16dp gaps between the icon, heading, message and button.
        Column(
            modifier = Modifier.padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it and read the heading instead.
            Icon(
                imageVector = Icons.Filled.Warning,
                contentDescription = null,
                tint = NetflixRed,
                modifier = Modifier.size(48.dp)
            )
            Text(strings.error, color = Color.White, fontWeight = FontWeight.Bold, fontSize = 18.sp)
            // This is an unchecked cast, so any state other than Error throws ClassCastException
            // when composed.
            Text((state as SeriesListState.Error).message, color = Color.White.copy(alpha = 0.6f))

            // Surface's onClick makes the whole rounded area tappable and calls onRetry on each
            // tap.
            Surface(
                onClick = onRetry,
                shape = RoundedCornerShape(12.dp),
                color = NetflixRed
            ) {
                // The inner padding sets the button's size around the label, 24dp on each side and
                // 10dp above and below.
                Text(strings.retry, modifier = Modifier.padding(horizontal = 24.dp, vertical = 10.dp), color = Color.White)
            }
        }
    }
}
