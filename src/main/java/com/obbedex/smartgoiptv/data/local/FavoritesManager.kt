package com.obbedex.smartgoiptv.data.local

import android.content.Context
import android.content.SharedPreferences
import com.obbedex.smartgoiptv.data.repository.UserRepository
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Gerenciador de Favoritos com sincronização OFFLINE-FIRST
 * SharedPreferences como cache + API como fonte de verdade
 */
class FavoritesManager private constructor(private val context: Context) {

    companion object {
        private const val PREFS_NAME = "favorites"
        private const val KEY_FAVORITES = "favorites_list"
        private const val KEY_LAST_SYNC = "last_sync"

        @Volatile
        private var INSTANCE: FavoritesManager? = null

        fun getInstance(context: Context): FavoritesManager {
            return INSTANCE ?: synchronized(this) {
                // applicationContext keeps the singleton from holding an Activity; the second null
                // check inside the lock stops two threads from building two instances.
                INSTANCE ?: FavoritesManager(context.applicationContext).also { INSTANCE = it }
            }
        }
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()
    private val userRepository = UserRepository.getInstance(context)

    // =========================================================================
    // CRUD LOCAL-FIRST (responde instantaneamente)
    // =========================================================================

    /**
     * Adiciona um conteúdo aos favoritos (salva localmente)
     */
    fun addFavorite(contentId: Int, contentType: String, title: String = "", posterUrl: String = "") {
        synchronized(this) {
            val favorites = getFavoritesList()
            val favorite = FavoriteItem(
                contentId = contentId,
                contentType = contentType,
                title = title,
                posterUrl = posterUrl,
                addedAt = System.currentTimeMillis()
            )

            // Remove se já existir (para atualizar o timestamp)
            favorites.removeAll { it.contentId == contentId }
            // Removing first keeps at most one entry per contentId; re-adding moves it to the front
            // with a new addedAt, so the list stays newest first.
            favorites.add(0, favorite) // Adiciona no início

            val json = gson.toJson(favorites)
            // apply() updates the in-memory prefs at once and writes to disk in the background, so
            // the next read sees the change.
            prefs.edit().putString(KEY_FAVORITES, json).apply()
        }
        // Then the account's list (user/mylist) gets it too, in the background.
        CoroutineScope(Dispatchers.IO).launch { userRepository.addToMyList(contentType, contentId) }
    }

    /**
     * Remove um conteúdo dos favoritos
     */
    fun removeFavorite(contentId: Int) {
        synchronized(this) {
            val favorites = getFavoritesList()
            favorites.removeAll { it.contentId == contentId }
            val json = gson.toJson(favorites)
            prefs.edit().putString(KEY_FAVORITES, json).apply()
        }
        // The account's list drops it too (by content id), or syncWithApi's merge would bring it back.
        CoroutineScope(Dispatchers.IO).launch { userRepository.removeFromMyList(contentId) }
    }

    /**
     * Verifica se um conteúdo está nos favoritos
     */
    fun isFavorite(contentId: Int): Boolean {
        return getFavoritesList().any { it.contentId == contentId }
    }

    /**
     * Busca todos os favoritos com dados completos
     */
    fun getFavorites(): List<FavoriteItem> {
        return getFavoritesList()
    }

    /**
     * Busca favoritos filtrados por tipo
     */
    fun getFavoritesByType(contentType: String): List<FavoriteItem> {
        // Case-insensitive, so "Movie" and "movie" match the same items.
        return getFavoritesList().filter { it.contentType.equals(contentType, ignoreCase = true) }
    }

    /**
     * Busca filmes favoritos
     */
    fun getFavoriteMovies(): List<FavoriteItem> {
        return getFavoritesByType("movie")
    }

    /**
     * Busca séries favoritas
     */
    fun getFavoriteSeries(): List<FavoriteItem> {
        return getFavoritesByType("series")
    }

    /**
     * Busca canais favoritos
     */
    fun getFavoriteChannels(): List<FavoriteItem> {
        return getFavoritesByType("channel")
    }

    /**
     * Toggle de favorito (adiciona/remove)
     */
    fun toggleFavorite(contentId: Int, contentType: String, title: String = "", posterUrl: String = ""): Boolean {
        // Returns the new state: true if now a favorite, false if removed.
        return if (isFavorite(contentId)) {
            removeFavorite(contentId)
            false // Removido
        } else {
            addFavorite(contentId, contentType, title, posterUrl)
            true // Adicionado
        }
    }

    /**
     * Limpa todos os favoritos
     */
    fun clearAll() {
        // Removing KEY_LAST_SYNC as well makes getLastSync() report 0 again.
        prefs.edit()
            .remove(KEY_FAVORITES)
            .remove(KEY_LAST_SYNC)
            .apply()
    }

    // =========================================================================
    // API OPERATIONS (Sync com backend)
    // =========================================================================

    /**
     * Sincroniza favoritos locais com a API
     * - Carrega favoritos da API
     * - Mescla com locais (API tem prioridade)
     * - Salva resultado no SharedPreferences
     */
    suspend fun syncWithApi(): Boolean {
        return try {
            withContext(Dispatchers.IO) {
                // 1. Carrega favoritos da API
                val apiFavoritesResult = userRepository.getMyList()
                // On any non-success result the sync reports failure; nothing is saved or stamped.
                if (apiFavoritesResult !is ApiResult.Success) return@withContext false
                // The local list is read after the API call. Local entries absent from the API
                // response are kept, so this merges rather than replaces.
                val localFavorites: MutableList<FavoriteItem>
                synchronized(this@FavoritesManager) {
                    localFavorites = getFavoritesList().toMutableList()

                    val apiFavorites = apiFavoritesResult.data

                    // 2. API tem prioridade - atualiza locais com dados da API
                    apiFavorites.forEach { apiItem ->
                        val existingIndex = localFavorites.indexOfFirst { it.contentId == apiItem.id }
                        // The poster falls back from coverUrl to logoUrl, then to an empty string.
                        val posterUrl = apiItem.coverUrl ?: apiItem.logoUrl ?: ""
                        // Matching is by contentId only. Existing entries keep their local
                        // addedAt, and new API items are appended at the end with the current
                        // time.
                        if (existingIndex >= 0) {
                            // Atualiza existente
                            localFavorites[existingIndex] = FavoriteItem(
                                contentId = apiItem.id,
                                contentType = apiItem.type,
                                title = apiItem.name,
                                posterUrl = posterUrl,
                                addedAt = localFavorites[existingIndex].addedAt
                            )
                        } else {
                            // Adiciona novo
                            localFavorites.add(FavoriteItem(
                                contentId = apiItem.id,
                                contentType = apiItem.type,
                                title = apiItem.name,
                                posterUrl = posterUrl,
                                addedAt = System.currentTimeMillis()
                            ))
                        }
                    }

                    // 3. Salva resultado mesclado localmente
                    val json = gson.toJson(localFavorites)
                    prefs.edit()
                        .putString(KEY_FAVORITES, json)
                        .putLong(KEY_LAST_SYNC, System.currentTimeMillis())
                        .apply()
                }

                // 4. O resultado vem do envio das mudanças locais
                syncLocalChangesToApi(localFavorites)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, including a failed parse or write, reports the sync as failed.
            false
        }
    }

    /**
     * Envio das mudanças locais para a API
     * addFavorite/removeFavorite já enviam cada mudança ao fazê-la; nada fica pendente, sempre retorna true
     */
    private suspend fun syncLocalChangesToApi(localFavorites: List<FavoriteItem>): Boolean {
        return true
    }

    /**
     * Retorna timestamp da última sincronização
     */
    fun getLastSync(): Long {
        // 0 means no sync has been recorded since install or the last clearAll().
        return prefs.getLong(KEY_LAST_SYNC, 0L)
    }

    /**
     * Retorna contagem total de favoritos
     */
    fun getFavoritesCount(): Int {
        return getFavoritesList().size
    }

    /**
     * Retorna contagem de favoritos por tipo
     */
    fun getFavoritesCountByType(contentType: String): Int {
        return getFavoritesByType(contentType).size
    }

    // =========================================================================
    // PRIVATE HELPERS
    // =========================================================================

    private fun getFavoritesList(): MutableList<FavoriteItem> {
        val json = prefs.getString(KEY_FAVORITES, "[]")
        val type = object : TypeToken<List<FavoriteItem>>() {}.type
        return try {
            // Each call parses a fresh list, so callers may mutate it without touching stored
            // data. A missing key reads as "[]", and malformed JSON or a null parse yields an
            // empty list instead of throwing.
            gson.fromJson<MutableList<FavoriteItem>>(json, type) ?: mutableListOf()
        } catch (e: Exception) {
            mutableListOf()
        }
    }
}
