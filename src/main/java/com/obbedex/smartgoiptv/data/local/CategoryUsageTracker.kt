package com.obbedex.smartgoiptv.data.local

import android.content.Context
import android.content.SharedPreferences
import com.obbedex.smartgoiptv.network.TokenManager

/**
 * Tracks how many times the user has opened each category.
 * Purely local and per-user: counters are kept in a preferences file
 * named after the current user id (or "anon" when there is none).
 */
class CategoryUsageTracker private constructor(context: Context) {

    private val appContext: Context = context.applicationContext

    private fun prefs(): SharedPreferences {
        // The file is chosen on every call, so counts follow the current user. Any id of 0 or
        // below shares the "anon" file.
        val uid = TokenManager.getInstance(appContext).getUserId()
        val name = "category_usage_" + if (uid > 0) uid.toString() else "anon"
        return appContext.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    fun recordOpen(categoryId: Int) {
        // Ids of 0 or below are never counted.
        if (categoryId <= 0) return
        val p = prefs()
        val current = p.getInt(categoryId.toString(), 0)
        p.edit().putInt(categoryId.toString(), current + 1).apply()
    }

    /** Returns up to `n` category ids ordered by total opens, descending. */
    fun topN(n: Int): List<Int> {
        if (n <= 0) return emptyList()
        val p = prefs()
        val entries = p.all
            .mapNotNull { (k, v) ->
                val id = k.toIntOrNull() ?: return@mapNotNull null
                // Keys that are not numbers and values that are not Int are skipped.
                val c = (v as? Int) ?: return@mapNotNull null
                id to c
            }
            .sortedByDescending { it.second }
            .take(n)
        return entries.map { it.first }
    }

    companion object {
        @Volatile private var instance: CategoryUsageTracker? = null

        fun getInstance(context: Context): CategoryUsageTracker =
            instance ?: synchronized(this) {
                instance ?: CategoryUsageTracker(context).also { instance = it }
            }
    }
}
