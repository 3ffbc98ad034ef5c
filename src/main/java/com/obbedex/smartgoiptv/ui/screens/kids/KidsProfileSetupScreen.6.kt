/*
 * Shows the last screen of the kids profile setup. It confirms the setup and sums up the profile
 * in a card, with a large avatar, the name, the age range and the number of interests. Below the
 * card are two buttons. The composable keeps no state of its own. Every value it shows comes in
 * through its parameters. The only actions it performs are calls to the onEditProfile and
 * onStartWatching callbacks, so the caller decides what happens next.
 */
package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

// The final setup step: the avatar, the profile details and the action buttons.
@Composable
private fun CompletionStep(
    profileName: String,
    avatar: String,
    avatarColor: Color,
    age: String,
    interestsCount: Int,
    onStartWatching: () -> Unit,
    onEditProfile: () -> Unit,
) {
    // The outer column fills the screen and centers its children both ways, so the whole block
    // sits in the middle on any screen size. The XXLarge horizontal padding keeps it away from the
    // side edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = Spacing.XXLarge),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // Star icon
        AdaptiveText(
            text = "\u2b50",
            style = AppTypography.display.copy(fontSize = 80.sp),
        )

        // All gaps use the shared Spacing tokens, so changing a token resizes every screen that
        // uses it.
        Spacer(modifier = Modifier.height(Spacing.Large))

        AdaptiveText(
            text = "All Done!",
            style = AppTypography.display.copy(fontWeight = FontWeight.Bold),
            color = KidsColors.yellow,
        )

        // The name is inserted as given, with no trimming or fallback. For example, "Mia" gives
        // "Your profile is ready, Mia!".
        AdaptiveText(
            text = "Your profile is ready, $profileName!",
            style = AppTypography.subHeadline,
            color = KidsColors.textSecondary,
        )

        Spacer(modifier = Modifier.height(Spacing.XLarge))

        // Profile summary card
        AdaptiveSurface(
            modifier = Modifier.width(350.dp),
            shape = RoundedCornerShape(24.dp),
            containerColor = Color(0xFF2D2D44),
            focusedContainerColor = Color(0xFF3D3D54),
            onClick = {},
        ) {
            // The summary card around this column has a fixed width of 350 dp. That width does not
            // follow the length of the name or the badges.
            Column(
                modifier = Modifier.padding(Spacing.XLarge),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Avatar
                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .clip(CircleShape)
                        .background(avatarColor),
                    contentAlignment = Alignment.Center,
                ) {
                    // The avatar string is drawn as large text centered in the circle. clip comes
                    // before background in the modifier chain, so the avatarColor fill is round
                    // rather than square.
                    AdaptiveText(
                        text = avatar,
                        style = AppTypography.display.copy(fontSize = 56.sp),
                    )
                }

                Spacer(modifier = Modifier.height(Spacing.Medium))

                // The same profileName shown in the heading appears here again in bold white.
                AdaptiveText(
                    text = profileName,
                    style = AppTypography.headline.copy(fontWeight = FontWeight.Bold),
                    color = Color.White,
                )

                Spacer(modifier = Modifier.height(Spacing.Medium))

                // The age badge and the interests badge sit side by side with a Large gap between
                // them. Each badge is its own row, which keeps its icon vertically centered
                // against its label.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.Large),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        AdaptiveText("\ud83c\udf82", style = AppTypography.body.copy(fontSize = 20.sp))
                        Spacer(modifier = Modifier.width(Spacing.XSmall))
                        // The age text is shown without any parsing, so its format is up to the
                        // caller. For example, "4-6" becomes "Ages 4-6".
                        AdaptiveText(
                            text = "Ages $age",
                            style = AppTypography.body,
                            color = KidsColors.cyan,
                        )
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        AdaptiveText("\ud83d\udc9d", style = AppTypography.body.copy(fontSize = 20.sp))
                        Spacer(modifier = Modifier.width(Spacing.XSmall))
                        // The count is printed as a plain number before a fixed word. For example,
                        // 3 gives "3 interests".
                        AdaptiveText(
                            text = "$interestsCount interests",
                            style = AppTypography.body,
                            color = KidsColors.pink,
                        )
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(Spacing.XXLarge))

        // The buttons are laid out left to right in this order, with Edit Profile first and Start
        // Watching second.
        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.Large)) {
            // This button only calls onEditProfile and changes nothing on this screen. It uses the
            // same dark container colors as the summary card.
            AdaptiveSurface(
                shape = RoundedCornerShape(20.dp),
                containerColor = Color(0xFF2D2D44),
                focusedContainerColor = Color(0xFF3D3D54),
                contentColor = KidsColors.cyan,
                borderWidth = 3.dp,
                onClick = onEditProfile,
            ) {
                AdaptiveText(
                    "← Edit Profile",
                    style = AppTypography.headline,
                    modifier = Modifier.padding(horizontal = Spacing.Large, vertical = Spacing.Medium)
                )
            }

            // The main action uses the brand purple and switches to pink when focused. It passes
            // the click straight to onStartWatching.
            AdaptiveSurface(
                shape = RoundedCornerShape(20.dp),
                containerColor = KidsColors.purple,
                focusedContainerColor = KidsColors.pink,
                contentColor = Color.White,
                borderWidth = 3.dp,
                onClick = onStartWatching,
            ) {
                AdaptiveText(
                    "Start Watching! 🎬",
                    style = AppTypography.headline.copy(fontWeight = FontWeight.Bold),
                    modifier = Modifier.padding(horizontal = Spacing.XLarge, vertical = Spacing.Medium)
                )
            }
        }
    }
}
