/*
 * Keeps the kids profiles in a Compose-observable list backed by the "kids_profiles"
 * SharedPreferences, stored as a JSON array plus the selected profile id. One instance per process
 * comes from getInstance. Its init loads the array or seeds two defaults, then restores the
 * selection. Each mutating method changes the list first and then writes it back, so the stored
 * JSON follows memory.
 */
package com.obbedex.smartgoiptv.data

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.graphics.Color
import com.obbedex.smartgoiptv.ui.theme.KidsColors
import org.json.JSONArray

/**
 * Manager for Kids Profiles with persistent storage
 */
class KidsProfileManager private constructor(context: Context) {
    
    companion object {
        @Volatile
        private var INSTANCE: KidsProfileManager? = null
        
        /**
         * The volatile read skips locking once the instance exists, and the second check inside
         * synchronized stops two threads from building separate instances. The application context
         * is kept so that no Activity is held.
         */
        fun getInstance(context: Context): KidsProfileManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: KidsProfileManager(context.applicationContext).also { INSTANCE = it }
            }
        }
    }
    
    private val prefs: SharedPreferences = context.getSharedPreferences("kids_profiles", Context.MODE_PRIVATE)
    
    /**
     * A snapshot state list, so composables reading profiles recompose when entries are added,
     * replaced or removed.
     */
    private val _profiles = mutableStateListOf<KidsProfile>()
    val profiles: List<KidsProfile> get() = _profiles
    
    private var _currentProfileId: String? = null
    /**
     * Returns null when no profile holds the stored id, for example after an id that was never
     * added is selected.
     */
    val currentProfile: KidsProfile? get() = _profiles.find { it.id == _currentProfileId }
    
    // Available avatars
    val availableAvatars: List<Pair<String, Color>> = listOf(
        "\uD83E\uDD8B" to KidsColors.pink, "\uD83E\uDD81" to KidsColors.yellow, "\uD83C\uDF38" to KidsColors.pink,
        "\uD83E\uDD8A" to KidsColors.orange, "\uD83D\uDC30" to KidsColors.cyan, "\uD83D\uDC3C" to KidsColors.purple,
        "\uD83E\uDD84" to KidsColors.pink, "\uD83D\uDC38" to KidsColors.green, "\uD83E\uDD96" to KidsColors.green,
        "\uD83D\uDC27" to KidsColors.cyan, "\uD83D\uDC31" to KidsColors.yellow, "\uD83D\uDC36" to KidsColors.orange,
        "\uD83C\uDF1F" to KidsColors.yellow, "\uD83D\uDE80" to KidsColors.blue, "\uD83C\uDFA8" to KidsColors.pink,
        "\u26BD" to KidsColors.green, "\uD83C\uDFB8" to KidsColors.purple, "\uD83C\uDFAE" to KidsColors.cyan,
        "\uD83D\uDCDA" to KidsColors.orange
    )
    
    // Available interests
    val availableInterests: List<Pair<String, String>> = listOf(
        "Animaux" to "\uD83D\uDC3E", "Espace" to "\uD83D\uDE80", "Dinosaures" to "\uD83E\uDD95",
        "Princesses" to "\uD83D\uDC51", "Voitures" to "\uD83D\uDE97", "Sports" to "\u26BD",
        "Musique" to "\uD83C\uDFB5", "Art" to "\uD83C\uDFA8", "Science" to "\uD83D\uDD2C",
        "Robots" to "\uD83E\uDD16", "Histoires" to "\uD83D\uDCD6", "Magie" to "\u2728"
    )
    
    init {
        // Must run before the next line, whose fallback is the first loaded profile's id.
        loadProfiles()
        // Restore last selected profile
        _currentProfileId = prefs.getString("current_profile_id", _profiles.firstOrNull()?.id)
    }
    
    private fun loadProfiles() {
        val profilesJson = prefs.getString("profiles", null)
        if (profilesJson != null) {
            // A failure on any element discards the profiles already added, since seedDefaults
            // clears the list first.
            try {
                val jsonArray = JSONArray(profilesJson)
                for (i in 0 until jsonArray.length()) {
                    val json = jsonArray.getJSONObject(i)
                    _profiles.add(KidsProfile.fromJson(json))
                }
            } catch (e: Exception) {
                // If parsing fails, create default profiles
                seedDefaults()
            }
        } else {
            // First run - seed with default profiles
            seedDefaults()
        }
    }
    
    private fun seedDefaults() {
        _profiles.clear()
        _profiles.addAll(listOf(
            KidsProfile("1", "Enfant 1", "\uD83E\uDD8B", KidsColors.pink, "5-7", screenTimeLimit = 60),
            KidsProfile("2", "Enfant 2", "\uD83E\uDD81", KidsColors.cyan, "8-12", screenTimeLimit = 90)
        ))
        // During init _currentProfileId is still null here, so the stored selection is cleared,
        // and init then falls back to profile "1".
        saveProfiles()
    }
    
    private fun saveProfiles() {
        val jsonArray = JSONArray()
        _profiles.forEach { jsonArray.put(it.toJson()) }
        prefs.edit()
            .putString("profiles", jsonArray.toString())
            .putString("current_profile_id", _currentProfileId)
            .apply()
    }
    
    fun selectProfile(profileId: String) {
        // The id is not checked against the list, and an unknown id makes currentProfile null.
        _currentProfileId = profileId
        prefs.edit().putString("current_profile_id", profileId).apply()
    }
    
    fun addProfile(profile: KidsProfile) {
        // There is no duplicate-id check, and with two equal ids updateProfile and currentProfile
        // act on the first match.
        _profiles.add(profile)
        saveProfiles()
    }
    
    fun updateProfile(profile: KidsProfile) {
        val index = _profiles.indexOfFirst { it.id == profile.id }
        if (index >= 0) {
            _profiles[index] = profile
            saveProfiles()
        }
    }
    
    fun deleteProfile(profileId: String) {
        _profiles.removeAll { it.id == profileId }
        if (_currentProfileId == profileId) {
            // If the selected profile was deleted, selection moves to the first remaining profile,
            // or to null when none remain.
            _currentProfileId = _profiles.firstOrNull()?.id
        }
        saveProfiles()
    }
    
    fun generateNewId(): String {
        // Non-numeric ids count as 0
        val maxId = _profiles.maxOfOrNull { it.id.toIntOrNull() ?: 0 } ?: 0
        return (maxId + 1).toString()
    }
}
