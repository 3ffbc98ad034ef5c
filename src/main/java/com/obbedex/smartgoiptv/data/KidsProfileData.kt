/*
 * Converts between KidsProfile and a flat form whose avatar color is a "#RRGGBB" string.
 * toKidsProfile parses the hex back into a Color, and the companion's fromKidsProfile builds the
 * hex, with every other field copied unchanged.
 */
package com.obbedex.smartgoiptv.data

import androidx.compose.ui.graphics.Color
import com.obbedex.smartgoiptv.ui.theme.KidsColors

/**
 * Data class for storing Kids Profiles, with the avatar color kept as a hex string
 */
private data class KidsProfileData(
    val id: String,
    val name: String,
    val avatar: String,
    val avatarColorHex: String,
    val ageGroup: String,
    val interests: List<String>,
    val pinEnabled: Boolean,
    val pin: String?,
    val screenTimeLimit: Int,
    val screenTimeUsed: Int
) {
    /**
     * The color comes from parseColor, so a malformed hex gives KidsColors.pink instead of
     * throwing.
     */
    fun toKidsProfile(): KidsProfile {
        return KidsProfile(
            id = id,
            name = name,
            avatar = avatar,
            avatarColor = parseColor(avatarColorHex),
            ageGroup = ageGroup,
            interests = interests,
            pinEnabled = pinEnabled,
            pin = pin,
            screenTimeLimit = screenTimeLimit,
            screenTimeUsed = screenTimeUsed
        )
    }

    companion object {
        fun fromKidsProfile(profile: KidsProfile): KidsProfileData {
            return KidsProfileData(
                id = profile.id,
                name = profile.name,
                avatar = profile.avatar,
                avatarColorHex = colorToHex(profile.avatarColor),
                ageGroup = profile.ageGroup,
                interests = profile.interests,
                pinEnabled = profile.pinEnabled,
                pin = profile.pin,
                screenTimeLimit = profile.screenTimeLimit,
                screenTimeUsed = profile.screenTimeUsed
            )
        }

        /**
         * Alpha is dropped and each channel is truncated, not rounded: red 0.5 gives 127.5, then
         * 127, written "7F", which parses back to about 0.498, so a round trip can shift a color
         * slightly.
         */
        private fun colorToHex(color: Color): String {
            val r = (color.red * 255).toInt()
            val g = (color.green * 255).toInt()
            val b = (color.blue * 255).toInt()
            return String.format("#%02X%02X%02X", r, g, b)
        }

        /**
         * android.graphics.Color.parseColor throws on strings it cannot read, and any such failure
         * falls back to pink.
         */
        private fun parseColor(hex: String): Color {
            return try {
                Color(android.graphics.Color.parseColor(hex))
            } catch (e: Exception) {
                KidsColors.pink
            }
        }
    }
}
