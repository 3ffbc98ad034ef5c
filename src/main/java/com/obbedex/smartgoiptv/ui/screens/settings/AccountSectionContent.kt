/*
 * Renders the account block of the settings screen as one row: a circular avatar with a shadow and
 * a red gradient fill, then a column with the username, a key icon next to the user ID, and a
 * profile-edit button. The caller passes the avatar size and a mobile flag, which set the size of
 * the avatar icon and the width of the horizontal gap. The component holds no state and draws
 * everything from its four parameters.
 */
package com.obbedex.smartgoiptv.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbedex.smartgoiptv.ui.theme.NetflixRed
import com.obbedex.smartgoiptv.ui.theme.NetflixTextPrimary
import com.obbedex.smartgoiptv.ui.theme.NetflixTextTertiary

/**
 * Contenu interne de la section compte.
 */
@Composable
internal fun AccountSectionContent(
    avatarSize: Dp,
    isMobile: Boolean,
    username: String,
    userId: Int,
) {
    // Vertical centering keeps the avatar and the text column aligned whatever avatarSize is.
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Avatar avec effet glow
        Box(
            modifier = Modifier
                .size(avatarSize)
                .shadow(8.dp, CircleShape)
                .clip(CircleShape)
                .background(
                    Brush.linearGradient(listOf(
                        NetflixRed,
                        NetflixRed.copy(alpha = 0.8f)
                    ))
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is always half the avatar, so an 80.dp avatar gets a 40.dp icon, centered
            // by the Box's contentAlignment.
            Icon(
                imageVector = Icons.Filled.Person,
                contentDescription = "Profile",
                modifier = Modifier.size(avatarSize * 0.5f),
                tint = NetflixTextPrimary,
            )
        }
        
        // The gap is 16.dp when isMobile is true and 20.dp otherwise.
        Spacer(Modifier.width(if (isMobile) 16.dp else 20.dp))
        
        // weight(1f) gives the column all the width left after the avatar and the gap.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = username,
                color = NetflixTextPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The null contentDescription marks the key as decorative, since the ID text
                // beside it carries the meaning.
                Icon(
                    Icons.Filled.Key,
                    null,
                    modifier = Modifier.size(14.dp),
                    tint = NetflixTextTertiary
                )
                Spacer(Modifier.width(4.dp))
                // The ID is interpolated as is, so a userId of 42 shows as "ID: 42".
                Text(
                    text = "ID: $userId",
                    color = NetflixTextTertiary,
                    fontSize = 12.sp
                )
            }
            
            // This larger gap sets the action button apart from the identity lines above it.
            Spacer(Modifier.height(12.dp))
            NetflixSecondaryButton(
                text = "Modifier le profil",
                icon = Icons.Filled.Edit,
                onClick = { }
            )
        }
    }
}
