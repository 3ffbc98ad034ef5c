package com.obbedex.smartgoiptv.ui.screens.kids

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.ui.adaptive.AdaptiveSpacing
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveSurface
import com.obbedex.smartgoiptv.ui.components.adaptive.AdaptiveText
import com.obbedex.smartgoiptv.ui.theme.AppTypography
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import com.obbedex.smartgoiptv.ui.theme.Spacing

// Header of the kids zone screen: the zone title, the remaining screen time and the exit
// surface, in a phone or a wide layout.
@Composable
private fun KidsHomeHeader(
    screenTimeRemaining: String,
    onExitKidsZone: () -> Unit,
    isMobile: Boolean = false
) {
    // Adaptive padding values
    val headerPadding = AdaptiveSpacing.screenPadding()
    
    // isMobile defaults to false, so any caller that omits it gets the wide layout. Only the
    // mobile branch uses the adaptive headerPadding; the wide branch pads with the fixed
    // Spacing.xLarge and Spacing.medium.
    if (isMobile) {
        // Mobile layout: compact header
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = headerPadding, vertical = Spacing.small),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // SpaceBetween keeps the title group at the start and the badge and exit group at the
            // end, whatever the header width.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Logo and title (compact)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.small),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The emoji size is fixed at 24.sp, overriding the title style's size. The
                    // text beside it keeps the style's own size, so the two scale differently if
                    // the theme changes.
                    AdaptiveText(
                        text = "🧸",
                        style = AppTypography.title.copy(fontSize = 24.sp)
                    )
                    AdaptiveText(
                        text = "Zone Enfants",
                        style = AppTypography.title.copy(
                            fontWeight = FontWeight.Bold
                        ),
                        color = KidsColors.Cyan
                    )
                }
                
                // Time remaining + Exit button (compact row)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.small),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Time remaining badge (compact)
                    AdaptiveSurface(
                        onClick = { },
                        shape = RoundedCornerShape(12.dp),
                        color = KidsColors.Green.copy(alpha = 0.3f),
                        borderColor = KidsColors.Green.copy(alpha = 0.5f)
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = Spacing.small, vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(2.dp)
                        ) {
                            // The clock emoji is fixed at 12.sp so it stays small inside the
                            // compact badge.
                            AdaptiveText(
                                text = "⏰",
                                style = AppTypography.caption.copy(fontSize = 12.sp)
                            )
                            // The mobile badge shows screenTimeRemaining exactly as passed, with
                            // no suffix, while the wide badge appends " left". The caller must
                            // supply an already formatted value. If it is empty, the mobile badge
                            // shows only the clock and the wide badge shows just " left".
                            AdaptiveText(
                                text = screenTimeRemaining,
                                style = AppTypography.caption.copy(
                                    fontWeight = FontWeight.Bold
                                ),
                                color = KidsColors.Green
                            )
                        }
                    }
                    
                    // Exit button
                    AdaptiveSurface(
                        onClick = onExitKidsZone,
                        shape = RoundedCornerShape(12.dp),
                        color = Color(0xFFE53935).copy(alpha = 0.3f),
                        borderColor = Color(0xFFE53935).copy(alpha = 0.5f),
                        contentColor = Color(0xFFE53935),
                        borderWidth = 2.dp
                    ) {
                        // The mobile exit button shows only an icon, so this description is the
                        // only label accessibility services can read for it. Keep it when changing
                        // the icon.
                        Icon(
                            imageVector = Icons.Default.ExitToApp,
                            contentDescription = "Sortir de la zone enfants",
                            modifier = Modifier.size(20.dp)
                        )
                    }
                }
            }
        }
    } else {
        // Desktop/Tablet layout: expanded header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Spacing.xLarge, vertical = Spacing.medium),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Logo and title
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // As in the compact header, the emoji size is fixed, here at 40.sp, while the
                // title keeps the display style's size.
                AdaptiveText(
                    text = "🧸",
                    style = AppTypography.display.copy(fontSize = 40.sp)
                )
                AdaptiveText(
                    text = "Zone Enfants",
                    style = AppTypography.display.copy(
                        fontWeight = FontWeight.Bold
                    ),
                    color = KidsColors.Cyan
                )
            }
            
            // Time remaining + Exit button
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Time remaining badge
                AdaptiveSurface(
                    onClick = { },
                    shape = RoundedCornerShape(20.dp),
                    color = KidsColors.Green.copy(alpha = 0.3f),
                    borderColor = KidsColors.Green.copy(alpha = 0.5f)
                ) {
                    Row(
                        modifier = Modifier.padding(
                            horizontal = Spacing.medium,
                            vertical = Spacing.small
                        ),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(Spacing.small)
                    ) {
                        // The clock emoji is fixed at 18.sp; the time text next to it follows the
                        // body style.
                        AdaptiveText(
                            text = "⏰",
                            style = AppTypography.body.copy(fontSize = 18.sp)
                        )
                        // The " left" suffix exists only in this layout. Changing the format of
                        // screenTimeRemaining affects both badges, but they will still differ by
                        // this suffix.
                        AdaptiveText(
                            text = "$screenTimeRemaining left",
                            style = AppTypography.body.copy(
                                fontWeight = FontWeight.Bold
                            ),
                            color = KidsColors.Green
                        )
                    }
                }
                
                // Exit button
                AdaptiveSurface(
                    onClick = onExitKidsZone,
                    shape = RoundedCornerShape(20.dp),
                    color = Color(0xFFE53935).copy(alpha = 0.3f),
                    borderColor = Color(0xFFE53935).copy(alpha = 0.5f),
                    contentColor = Color(0xFFE53935),
                    borderWidth = 2.dp
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Null description, because the "Sortir" text next to it already labels
                        // this surface. A description here would make screen readers announce the
                        // exit twice.
                        Icon(
                            imageVector = Icons.Default.ExitToApp,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp)
                        )
                        // Fixed 8.dp gap between the exit icon and its label. It does not follow
                        // the Spacing values used elsewhere in this header.
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = "Sortir",
                            style = AppTypography.body.copy(fontWeight = FontWeight.Bold)
                        )
                    }
                }
            }
        }
    }
}
