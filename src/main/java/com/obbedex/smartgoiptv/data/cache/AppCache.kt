package com.obbedex.smartgoiptv.data.cache

import com.obbedex.smartgoiptv.network.api.HomeSectionResponse
import com.obbedex.smartgoiptv.network.models.Category
import com.obbedex.smartgoiptv.network.models.LiveTvChannel
import com.obbedex.smartgoiptv.network.models.Pagination
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

/**
 * Lists the screens show at once when they open again (home sections, categories, channels of
 * a category), kept in memory and written through to [CachePersistence], so they also show at
 * once after a restart. Screens still refresh them from the network.
 */
object AppCache {
    private const val KEY_HOME_SECTIONS = "home_sections"
    private const val KEY_LIVE_TV_CATEGORIES = "live_tv_categories"
    private const val KEY_MOVIE_CATEGORIES = "movie_categories"
    private const val KEY_SERIES_CATEGORIES = "series_categories"

    // Background prefetches write while the UI thread reads.
    private val memory = ConcurrentHashMap<String, Any>()

    var homeSections: List<HomeSectionResponse>?
        get() = get(KEY_HOME_SECTIONS, CachePersistence.typeOf<List<HomeSectionResponse>>())
        set(value) = put(KEY_HOME_SECTIONS, value)

    /** The first page of channels cached for [categoryId] (null: all channels), or null if none. */
    fun getLiveTvChannels(categoryId: Int?): Pair<List<LiveTvChannel>, Pagination?>? =
        get(channelsKey(categoryId), CachePersistence.typeOf<Pair<List<LiveTvChannel>, Pagination?>>())

    fun setLiveTvChannels(categoryId: Int?, channels: List<LiveTvChannel>, pagination: Pagination?) =
        put(channelsKey(categoryId), channels to pagination)

    fun getLiveTvCategories(): List<Category>? = get(KEY_LIVE_TV_CATEGORIES, CachePersistence.typeOf<List<Category>>())

    fun setLiveTvCategories(categories: List<Category>) = put(KEY_LIVE_TV_CATEGORIES, categories)

    fun getMovieCategories(): List<Category>? = get(KEY_MOVIE_CATEGORIES, CachePersistence.typeOf<List<Category>>())

    fun setMovieCategories(categories: List<Category>) = put(KEY_MOVIE_CATEGORIES, categories)

    fun getSeriesCategories(): List<Category>? = get(KEY_SERIES_CATEGORIES, CachePersistence.typeOf<List<Category>>())

    fun setSeriesCategories(categories: List<Category>) = put(KEY_SERIES_CATEGORIES, categories)

    /** Forgets everything, in memory and on disk, so another account never sees these lists. */
    fun clearAll() {
        memory.clear()
        CachePersistence.clear()
    }

    private fun channelsKey(categoryId: Int?) = "live_tv_channels_${categoryId ?: "all"}"

    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> get(key: String, type: Type): T? =
        memory[key] as T? ?: CachePersistence.read<T>(key, type)?.also { memory[key] = it }

    private fun put(key: String, value: Any?) {
        if (value == null) memory.remove(key) else memory[key] = value
        CachePersistence.write(key, value)
    }
}
