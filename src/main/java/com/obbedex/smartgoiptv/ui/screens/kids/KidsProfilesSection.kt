/*
 * Renders the "who is watching" picker: a titled, horizontally scrolling row with one card per
 * kids profile, followed by a single add-profile button. The profile manager and the shared
 * selectedProfileId state are not read here; they are passed unchanged to every card.
 * onNavigateToProfileSetup is handed only to the button.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp

import com.obbedex.smartgoiptv.data.KidsProfile
import com.obbedex.smartgoiptv.data.KidsProfileManager
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveLazyRow
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

/**
 * selectedProfileId is a MutableState, so any value written to it recomposes every composable that
 * reads that state.
 */
@Composable
internal fun KidsProfilesSection(
    screenPadding: Dp,
    profiles: List<KidsProfile>,
    isMobile: Boolean,
    profileManager: KidsProfileManager,
    onNavigateToProfileSetup: () -> Unit,
    selectedProfileId: MutableState<String>
) {
    Column(
        verticalArrangement = Arrangement.Top,
        modifier = Modifier.padding(horizontal = screenPadding)
    ) {
        AdaptiveText(
            text = "👋 Qui regarde?",
            style = AppTypography.subHeadline.copy(fontWeight = FontWeight.Bold),
            color = KidsColors.cyan
        )

        Spacer(modifier = Modifier.height(Spacing.medium))

        AdaptiveLazyRow(
            horizontalArrangement = Arrangement.spacedBy(Spacing.medium)
        ) {
            // Each card receives the whole list plus its index rather than a single profile. With
            // no profiles, only the add button remains.
            items(profiles.size) { index ->
                KidsProfileCards(profiles, index, isMobile, profileManager, selectedProfileId)
            }
            
            // The add button is a separate trailing item, so it always comes last in the row,
            // after every profile card.
            item {
                AddProfileButton(onNavigateToProfileSetup, isMobile)
            }
        }
    }
}
