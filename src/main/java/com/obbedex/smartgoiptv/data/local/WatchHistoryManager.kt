/*
 * Keeps per-content playback progress and a recently watched list on the device, stored as Gson
 * JSON strings in one private SharedPreferences file. It can also push the stored progress to the
 * server through UserRepository. Every change reads the whole map or list, edits it in memory, and
 * writes the full JSON back. saveProgress updates both stores: it replaces the content's progress
 * entry and moves that content to the front of the history. Callers share one instance obtained
 * through getInstance.
 */
package com.obbedex.smartgoiptv.data.local

import android.content.Context
import android.content.SharedPreferences
import com.obbedex.smartgoiptv.data.repository.UserRepository
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * WatchHistoryManager - İzleme geçmişi ve ilerleme takibini yöneten sınıf
 * SharedPreferences kullanarak yerel olarak izleme bilgilerini saklar
 */
class WatchHistoryManager private constructor(private val context: Context) {

    companion object {
        private const val PREFS_NAME = "watch_history"
        private const val KEY_WATCH_PROGRESS = "watch_progress"
        private const val KEY_WATCH_HISTORY = "watch_history"
        private const val KEY_LAST_SYNC = "last_sync"

        @Volatile
        private var INSTANCE: WatchHistoryManager? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second check inside synchronized stops two threads from both constructing it. The
         * application context is kept so the singleton does not hold on to the caller's context.
         */
        fun getInstance(context: Context): WatchHistoryManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: WatchHistoryManager(context.applicationContext).also { INSTANCE = it }
            }
        }
    }

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()
    private val userRepository = UserRepository.getInstance(context)

    /**
     * İzleme ilerlemesini kaydeder
     */
    fun saveProgress(
        contentId: Int,
        contentType: String,
        progressSeconds: Int,
        durationSeconds: Int
    ) {
        val watchProgress = WatchProgress(
            contentId = contentId,
            contentType = contentType,
            progressSeconds = progressSeconds,
            durationSeconds = durationSeconds,
            lastWatched = System.currentTimeMillis()
        )

        // İlerlemeyi map'te sakla
        val progressMap = getProgressMap()
        // The key is the id alone, so a later save for the same contentId replaces the earlier
        // entry whatever its contentType.
        progressMap[contentId.toString()] = watchProgress
        val json = gson.toJson(progressMap)
        // apply commits the in-memory value at once and writes it to disk in the background.
        prefs.edit().putString(KEY_WATCH_PROGRESS, json).apply()

        // İzleme geçmişine de ekle
        addToHistory(contentId, contentType)
    }

    /**
     * Belirli bir içeriğin ilerlemesini getirir
     */
    fun getProgress(contentId: Int): WatchProgress? {
        val progressMap = getProgressMap()
        return progressMap[contentId.toString()]
    }

    /**
     * Tüm ilerleme bilgilerini getirir
     */
    fun getAllProgress(): Map<String, WatchProgress> {
        return getProgressMap()
    }

    /**
     * İzleme geçmişine ekler
     */
    private fun addToHistory(contentId: Int, contentType: String) {
        val historyList = getHistoryList()
        val historyItem = WatchHistoryItem(
            contentId = contentId,
            contentType = contentType,
            timestamp = System.currentTimeMillis()
        )

        // Aynı içeriği önce sil, sonra başa ekle
        historyList.removeAll { it.contentId == contentId }
        // Removing before inserting keeps at most one entry per contentId, ordered newest first.
        historyList.add(0, historyItem)

        // Son 100 öğeyi tut
        if (historyList.size > 100) {
            // Each call adds one item, so dropping a single oldest item is enough. For example,
            // 100 stored items plus one new id gives 101, which trims back to 100.
            historyList.removeAt(historyList.size - 1)
        }

        val json = gson.toJson(historyList)
        prefs.edit().putString(KEY_WATCH_HISTORY, json).apply()
    }

    /**
     * İzleme geçmişini getirir
     */
    fun getHistory(limit: Int = 50): List<WatchHistoryItem> {
        val historyList = getHistoryList()
        // A shorter list is returned as is. A negative limit makes take throw
        // IllegalArgumentException.
        return historyList.take(limit)
    }

    /**
     * Geçmişi temizler
     */
    fun clearHistory() {
        // Only the history is removed. Saved progress and the last sync time remain.
        prefs.edit().remove(KEY_WATCH_HISTORY).apply()
    }

    /**
     * Belirli bir içeriği geçmişten siler
     */
    fun clearFromHistory(contentId: Int) {
        val historyList = getHistoryList()
        historyList.removeAll { it.contentId == contentId }
        val json = gson.toJson(historyList)
        prefs.edit().putString(KEY_WATCH_HISTORY, json).apply()
    }

    /**
     * Yerel ilerleme bilgilerini API ile senkronize eder
     */
    suspend fun syncWithApi(): Boolean {
        return try {
            withContext(Dispatchers.IO) {
                var success = true
                val progressMap = getProgressMap()

                // Her bir izleme ilerlemesini API'ye gönder
                for ((_, progress) in progressMap) {
                    // A failure on one item is caught here so the loop still tries every remaining
                    // item. Any single failure makes the whole sync return false.
                    try {
                        // An error result fails the item as a thrown error does.
                        if (userRepository.updateWatchProgress(
                            contentType = progress.contentType,
                            contentId = progress.contentId,
                            progressSeconds = progress.progressSeconds,
                            durationSeconds = progress.durationSeconds
                        ) !is ApiResult.Success) success = false
                    } catch (e: Exception) {
                        e.printStackTrace()
                        success = false
                    }
                }

                // The timestamp is written only when every upload succeeded. With an empty
                // progress map, success stays true and the time is still recorded.
                if (success) {
                    // Son senkronizasyon zamanını kaydet
                    prefs.edit().putLong(KEY_LAST_SYNC, System.currentTimeMillis()).apply()
                }

                success
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Son senkronizasyon zamanını getirir
     */
    fun getLastSync(): Long {
        // 0L means no successful sync has been recorded.
        return prefs.getLong(KEY_LAST_SYNC, 0L)
    }

    /**
     * Progress map'i JSON'dan parse eder
     */
    private fun getProgressMap(): MutableMap<String, WatchProgress> {
        val json = prefs.getString(KEY_WATCH_PROGRESS, "{}")
        val type = object : TypeToken<MutableMap<String, WatchProgress>>() {}.type
        return try {
            // Gson returns null for empty input, which becomes an empty map. Unparseable JSON also
            // yields an empty map, so the next save overwrites whatever was stored.
            gson.fromJson(json, type) ?: mutableMapOf()
        } catch (e: Exception) {
            mutableMapOf()
        }
    }

    /**
     * History list'i JSON'dan parse eder
     */
    private fun getHistoryList(): MutableList<WatchHistoryItem> {
        val json = prefs.getString(KEY_WATCH_HISTORY, "[]")
        val type = object : TypeToken<MutableList<WatchHistoryItem>>() {}.type
        return try {
            // Same fallback as the progress map. A null or unparseable history reads as empty, and
            // the next write replaces it.
            gson.fromJson(json, type) ?: mutableListOf()
        } catch (e: Exception) {
            mutableListOf()
        }
    }
}
