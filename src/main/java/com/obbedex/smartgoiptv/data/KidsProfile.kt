/*
 * Defines a kids profile value and its JSON form. toJson writes every field, storing the color as
 * a #RRGGBB string, and fromJson reads it back. Only id and name are required; every other field
 * falls back to a default. The screen-time display values are worked out again on each read from
 * the limit and the minutes used.
 */
package com.obbedex.smartgoiptv.data

import androidx.compose.ui.graphics.Color
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import org.json.JSONArray
import org.json.JSONObject

// Data class for a kids profile
data class KidsProfile(
    val id: String,
    val name: String,
    val avatar: String,
    val avatarColor: Color,
    val ageGroup: String,
    val interests: List<String> = emptyList(),
    val pinEnabled: Boolean = false,
    val pin: String? = null,
    val screenTimeLimit: Int = 60, // minutes
    val screenTimeUsed: Int = 0
) {
    /**
     * Clamped at zero, so overuse reads as none left. For example, a limit of 60 with 75 used
     * gives 0, not -15.
     */
    val screenTimeRemaining: Int get() = (screenTimeLimit - screenTimeUsed).coerceAtLeast(0)
    val screenTimeFormatted: String
        get() {
            val remaining = screenTimeRemaining
            // For example, 135 minutes remaining gives "2h 15m", and 45 gives "45m".
            return if (remaining >= 60) "${remaining / 60}h ${remaining % 60}m"
            else "${remaining}m"
        }

    /**
     * pin is omitted when null, so a round trip through fromJson reads it back as null.
     */
    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id)
        put("name", name)
        put("avatar", avatar)
        put("avatarColor", colorToHex(avatarColor))
        put("ageGroup", ageGroup)
        put("interests", JSONArray(interests))
        put("screenTimeLimit", screenTimeLimit)
        put("pinEnabled", pinEnabled)
        put("pin", pin)
        put("screenTimeUsed", screenTimeUsed)
    }

    companion object {
        /**
         * getString throws a JSONException when id or name is absent, so a profile without them
         * cannot be loaded.
         */
        fun fromJson(json: JSONObject): KidsProfile = KidsProfile(
            id = json.getString("id"),
            name = json.getString("name"),
            avatar = json.optString("avatar", "🦋"),
            avatarColor = hexToColor(json.optString("avatarColor", "#E91E63")),
            ageGroup = json.optString("ageGroup", "5-7"),
            interests = json.optJSONArray("interests")?.let { arr ->
                (0 until arr.length()).map { arr.getString(it) }
            } ?: emptyList(),
            screenTimeLimit = json.optInt("screenTimeLimit", 60),
            pinEnabled = json.optBoolean("pinEnabled", false),
            pin = if (json.has("pin") && !json.isNull("pin")) json.getString("pin") else null,
            screenTimeUsed = json.optInt("screenTimeUsed", 0)
        )

        private fun colorToHex(color: Color): String {
            val r = (color.red * 255).toInt()
            val g = (color.green * 255).toInt()
            val b = (color.blue * 255).toInt()
            // Channels are floats from 0 to 1, scaled to 0..255 and truncated. Alpha is dropped,
            // so a translucent color comes back opaque after hexToColor.
            return String.format("#%02X%02X%02X", r, g, b)
        }

        private fun hexToColor(hex: String): Color = try {
            // parseColor throws on a malformed string. Any such failure gives the pink fallback
            // instead of failing the whole profile.
            Color(android.graphics.Color.parseColor(hex))
        } catch (_: Exception) {
            KidsColors.pink
        }
    }
}
