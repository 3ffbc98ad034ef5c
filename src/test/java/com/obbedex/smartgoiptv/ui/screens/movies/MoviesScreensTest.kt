package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.rememberNavController
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.data.HostConfigManager
import com.obbedex.smartgoiptv.data.freshContext
import com.obbedex.smartgoiptv.data.local.FavoritesManager
import com.obbedex.smartgoiptv.data.local.WatchHistoryManager
import com.obbedex.smartgoiptv.data.local.WatchProgressManager
import com.obbedex.smartgoiptv.data.repository.AuthRepository
import com.obbedex.smartgoiptv.i18n.EnglishStrings
import com.obbedex.smartgoiptv.i18n.LocalStrings
import com.obbedex.smartgoiptv.network.TokenManager
import com.obbedex.smartgoiptv.network.models.ApiResult
import com.obbedex.smartgoiptv.ui.components.VideoPlayerState
import com.obbedex.smartgoiptv.ui.viewmodels.MovieStreamState
import com.obbedex.smartgoiptv.ui.viewmodels.MoviesState
import com.obbedex.smartgoiptv.ui.viewmodels.MoviesViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendStub
import java.io.File

/**
 * The movies screens against the backend stand-in: a signed-in "demo" account, English strings.
 * The stand-in's data gets one more category, "Archive" (19), with 501 movies, so that the list's
 * page size (500) leaves a second page: 499 fillers rated 5.0, "Old Print" (6.0) closing page 1,
 * and "Last Reel" (9.9) alone on page 2.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MoviesScreensTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private lateinit var context: android.content.Context

    @Before
    fun signIn() {
        context = freshContext(
            TokenManager::class.java to "instance", HostConfigManager::class.java to "instance",
            AppSettingsManager::class.java to "instance", FavoritesManager::class.java to "INSTANCE",
            WatchHistoryManager::class.java to "INSTANCE", WatchProgressManager::class.java to "instance",
        )
        HostConfigManager.getInstance(context).save(stub.baseUrl, "system", emptyList())
        val login = runBlocking { AuthRepository(context).login("demo", "demo1234") }
        assertTrue("login: $login", login is ApiResult.Success)
    }

    private fun show(content: @androidx.compose.runtime.Composable () -> Unit) =
        compose.setContent { CompositionLocalProvider(LocalStrings provides EnglishStrings, content = content) }

    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    private fun viewModel() = ViewModelProvider(compose.activity)[MoviesViewModel::class.java]

    @Test
    fun categoriesAndRowsShowStandInData() {
        var opened = ""
        show {
            MoviesCategoriesScreen(navController = rememberNavController(), onBackClick = {}, onCategoryClick = { opened = it })
        }
        waitForText("Drama")
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Drama"))
        compose.onNodeWithText("Drama").performClick()
        assertEquals("12", opened)
        // Top rated: "Quiet Rooms" (8.2) leads the row.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(EnglishStrings.moviesTopRated))
        waitForText("Quiet Rooms")
    }

    @Test
    fun listSortsByRatingAndLoadsNextPage() {
        show { MoviesListScreen(categoryId = "19", onBackClick = {}, onMovieClick = {}) }
        waitForText("Filler 1")
        compose.onNodeWithText(EnglishStrings.moviesSortRating).performClick()
        waitForText("Old Print")
        // The grid is the last scrollable list (after the category tabs and the sort chips).
        compose.onAllNodes(hasScrollToIndexAction()).onLast().performScrollToIndex(499)
        compose.waitUntil(10_000) { (viewModel().moviesState as? MoviesState.Success)?.movies?.size == 501 }
        compose.onAllNodes(hasScrollToIndexAction()).onLast().performScrollToIndex(0)
        waitForText("Last Reel")
    }

    @Test
    fun detailsShowMovieSimilarAndAddToMyList() {
        show {
            MovieDetailsScreen(navController = rememberNavController(), movieId = "201", onNavigateUp = {}, onPlayMovie = {})
        }
        waitForText("Iron Harbour")
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(EnglishStrings.watchAddToList))
        compose.onNodeWithText(EnglishStrings.watchAddToList).performClick()
        assertEquals(listOf(201), FavoritesManager.getInstance(context).getFavoriteMovies().map { it.contentId })
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(EnglishStrings.detailMoreLikeThis))
        waitForText("Last Convoy")
    }

    @Test
    fun playerGetsStreamAndOffersResume() {
        WatchProgressManager.getInstance(context).saveMovieProgress(203, 60_000, 600_000)
        show { MoviePlayerScreen(navController = rememberNavController(), movieId = "203", onNavigateUp = {}) }
        compose.waitUntil(10_000) { viewModel().movieStreamState is MovieStreamState.Success }
        val url = (viewModel().movieStreamState as MovieStreamState.Success).stream.streamUrl.orEmpty()
        assertTrue(url, url.startsWith(stub.vpnBaseUrl + "media/movie/203"))
        waitForText(EnglishStrings.movieResumeTitle)
        compose.onNodeWithText(EnglishStrings.movieResume).performClick()
        compose.onNodeWithText(EnglishStrings.movieResumeTitle).assertDoesNotExist()
    }

    @Test
    fun leavingThePlayerSavesProgressAndHistory() {
        val progress = WatchProgressManager.getInstance(context)
        val history = WatchHistoryManager.getInstance(context)
        val state = VideoPlayerState().apply { updateProgress(90_000, 600_000) }
        PlaybackProgressSaveDisposable(204, state, history, progress).dispose()
        assertEquals(90_000L, progress.getMovieProgress(204)?.positionMs)
        assertEquals(204, history.getHistory().first().contentId)
    }

    private companion object {
        /** One stand-in for the whole run: the app's Retrofit services keep the first base URL. */
        val stub: BackendStub by lazy {
            val data = JsonParser.parseString(File("stubs/backend/data.json").readText()).asJsonObject
            data.getAsJsonArray("movie_categories").add(JsonObject().apply { addProperty("id", 19); addProperty("name", "Archive") })
            val movies: JsonArray = data.getAsJsonArray("movies")
            fun add(id: Int, name: String, rating: String) = movies.add(JsonObject().apply {
                addProperty("id", id); addProperty("displayName", name); addProperty("rating", rating)
                addProperty("category_id", 19); addProperty("releasedate", "1950-01-01"); addProperty("added", 1)
                addProperty("view_count", 0); addProperty("genre", "Archive")
            })
            (1..499).forEach { add(1000 + it, "Filler $it", "5.0") }
            add(1600, "Old Print", "6.0")
            add(1601, "Last Reel", "9.9")
            val file = File.createTempFile("movies-data", ".json").apply { deleteOnExit(); writeText(data.toString()) }
            BackendStub(file).also { it.start() }
        }
    }
}
