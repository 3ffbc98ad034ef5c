package com.obbedex.smartgoiptv.ui.screens.movies

import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.tooling.CompositionData
import androidx.compose.runtime.tooling.LocalInspectionTables
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyPress
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.NativeKeyEvent
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Player
import androidx.test.platform.app.InstrumentationRegistry
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.google.gson.JsonObject
import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.data.freshContext
import com.obbedex.smartgoiptv.data.local.FavoritesManager
import com.obbedex.smartgoiptv.data.local.WatchHistoryManager
import com.obbedex.smartgoiptv.data.local.WatchProgressManager
import com.obbedex.smartgoiptv.navigation.Screen
import com.obbedex.smartgoiptv.navigation.SmartGoNavGraph
import com.obbedex.smartgoiptv.ui.adaptive.LocalDeviceConfiguration
import com.obbedex.smartgoiptv.ui.adaptive.rememberDeviceConfiguration
import com.obbedex.smartgoiptv.ui.theme.SmartGoIPTVTheme
import com.obbedex.smartgoiptv.ui.viewmodels.TestBackend
import com.obbedex.smartgoiptv.i18n.EnglishStrings
import com.obbedex.smartgoiptv.i18n.FrenchStrings
import com.obbedex.smartgoiptv.ui.screens.awaitText
import com.obbedex.smartgoiptv.ui.screens.awaitUntil
import com.obbedex.smartgoiptv.ui.screens.exoPlayerOf
import com.obbedex.smartgoiptv.ui.screens.player.VlcPlayerActivity
import com.obbedex.smartgoiptv.ui.screens.showGraph
import com.obbedex.smartgoiptv.i18n.LocalStrings
import com.obbedex.smartgoiptv.ui.components.VideoPlayerState
import com.obbedex.smartgoiptv.ui.viewmodels.MovieStreamState
import com.obbedex.smartgoiptv.ui.viewmodels.MoviesState
import com.obbedex.smartgoiptv.ui.viewmodels.MoviesViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** The movies screens against the backend stand-in: a signed-in "demo" account, English strings. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MoviesScreensTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Set in signIn; the managers take it, and the VLC test casts it to Application to read
     * started activities.
     */
    private lateinit var context: android.content.Context

    @Before
    fun signIn() {
        // Each pair is a manager class and its static instance field, spelled as that class spells
        // it ("instance" or "INSTANCE"); the Context it returns is what the managers below
        // receive.
        context = freshContext(
            AppSettingsManager::class.java to "instance", FavoritesManager::class.java to "INSTANCE",
            WatchHistoryManager::class.java to "INSTANCE", WatchProgressManager::class.java to "instance",
        )
        // Signs in only after the new context is in place, for the "demo" account.
        TestBackend.signIn()
    }

    /**
     * Providing EnglishStrings lets tests find nodes by EnglishStrings values; screens shown
     * through openInGraph get the same strings.
     */
    private fun show(content: @androidx.compose.runtime.Composable () -> Unit) =
        compose.setContent { CompositionLocalProvider(LocalStrings provides EnglishStrings, content = content) }

    /**
     * Polls the merged semantics tree until at least one node shows the text, and throws if ten
     * seconds pass first.
     */
    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Returns the MoviesViewModel already held by the rule's activity, or creates one there.
     */
    private fun viewModel() = ViewModelProvider(compose.activity)[MoviesViewModel::class.java]

    @Test
    fun categoriesAndRowsShowStandInData() {
        var opened = ""
        show {
            MoviesCategoriesScreen(navController = rememberNavController(), onBackClick = {}, onCategoryClick = { opened = it })
        }
        waitForText("Drama")
        // On the 411x891dp phone screen the category may sit below the fold, so the first
        // scrollable container is scrolled to it before the click.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Drama"))
        compose.onNodeWithText("Drama").performClick()
        assertEquals("12", opened)
        // Top rated: "Quiet Rooms" (8.2) leads the row.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(EnglishStrings.moviesTopRated))
        waitForText("Quiet Rooms")
    }

    /**
     * The list asks for 500 a page, so "Family" (13) gets 499 more movies for this test alone:
     * 498 fillers rated 5.0 close page 1 after its two own movies, and "Last Reel" (9.9) is page 2.
     */
    @Test
    fun listSortsByRatingAndLoadsNextPage() = withExtraMovies(13) {
        show { MoviesListScreen(categoryId = "13", onBackClick = {}, onMovieClick = {}) }
        waitForText("Robot Picnic")
        // A node's left edge in root pixels; in the grid, a smaller value means an earlier
        // position.
        fun left(title: String) = compose.onNodeWithText(title).fetchSemanticsNode().boundsInRoot.left
        assertTrue("server order first", left("Robot Picnic") < left("The Star Map"))
        // Switches the grid from server order to rating order; waitForIdle lets the reordering
        // settle before positions are compared.
        compose.onNodeWithText(EnglishStrings.moviesSortRating).performClick()
        compose.waitForIdle()
        assertTrue("best rated first", left("The Star Map") < left("Robot Picnic"))
        // The grid is the last scrollable list (after the category tabs and the sort chips).
        compose.onAllNodes(hasScrollToIndexAction()).onLast().performScrollToIndex(499)
        // 500 from page 1 plus the one on page 2 gives 501, which confirms that page 2 was merged
        // in.
        compose.waitUntil(10_000) { (viewModel().moviesState as? MoviesState.Success)?.movies?.size == 501 }
        // The sort is still by rating, so "Last Reel" at 9.9 heads the merged list at index 0.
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
        // The favourite is stored under the movie's numeric id, and it is the only one because the
        // managers are new for this test.
        assertEquals(listOf(201), FavoritesManager.getInstance(context).getFavoriteMovies().map { it.contentId })
        // The similar row joins once its own request answers.
        compose.waitUntil(10_000) {
            // performScrollToNode throws while no node matches the heading; runCatching turns that
            // into false, so the wait retries until the row appears.
            runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(EnglishStrings.detailMoreLikeThis)) }.isSuccess
        }
        waitForText("Last Convoy")
    }

    @Test
    fun playerGetsStreamAndOffersResume() {
        // A resume point at 1:00 of a 10:00 movie, saved before the screen opens so that the
        // player offers to resume.
        WatchProgressManager.getInstance(context).saveMovieProgress(203, 60_000, 600_000)
        show { MoviePlayerScreen(navController = rememberNavController(), movieId = "203", onNavigateUp = {}) }
        compose.waitUntil(10_000) { viewModel().movieStreamState is MovieStreamState.Success }
        val url = (viewModel().movieStreamState as MovieStreamState.Success).stream.streamUrl.orEmpty()
        assertTrue(url, url.startsWith("http://127.0.0.1:") && "/media/movie/203.m3u8" in url)
        waitForText(EnglishStrings.movieResumeTitle)
        compose.onNodeWithText(EnglishStrings.movieResume).performClick()
        // Choosing Resume closes the dialog.
        compose.onNodeWithText(EnglishStrings.movieResumeTitle).assertDoesNotExist()
    }

    /** Either resume choice, by tap or by Enter, goes on playing from the chosen point. */
    @Test
    fun afterEitherResumeChoiceTheMoviePlays() {
        // Starting from the details page means each popBackStack returns there, ready for the next
        // round.
        val nav = openInGraph(Screen.MovieDetails.createRoute("203"))
        // Out of touch mode, focus and Enter behave as they do on a TV remote.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        // Round one taps Resume; round two presses Enter on Start over.
        for (byKey in listOf(false, true)) {
            // Saved before each navigation, so that both rounds open with a resume point and the
            // dialog.
            WatchProgressManager.getInstance(context).saveMovieProgress(203, 60_000, 600_000)
            compose.runOnUiThread { nav.navigate(Screen.MoviePlayer.createRoute("203")) }
            waitForText(EnglishStrings.movieResumeTitle)
            // The player waits paused behind the dialog; the stand-in's short media may end soon after it starts.
            val url = "/media/movie/203.m3u8?quality=auto"
            compose.awaitUntil { exoPlayerOf(compose.activity.window.decorView, url) != null }
            val exo = exoPlayerOf(compose.activity.window.decorView, url)!!
            assertFalse(exo.playWhenReady)
            var started = false
            exo.addListener(object : Player.Listener {
                // Latches the first true value, so playback that starts and then ends quickly
                // still counts as started.
                override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) { started = started || playWhenReady }
            })
            val choice = compose.onNodeWithText(if (byKey) EnglishStrings.movieStartOver else EnglishStrings.movieResume)
            if (byKey) {
                choice.requestFocus()
                // A down event and then an up event, as a remote sends them, both delivered to the
                // focused button.
                listOf(NativeKeyEvent.ACTION_DOWN, NativeKeyEvent.ACTION_UP).forEach { choice.performKeyPress(KeyEvent(NativeKeyEvent(it, NativeKeyEvent.KEYCODE_ENTER))) }
            } else choice.performClick()
            compose.awaitUntil { started }
            // Resume seeks to the saved 60_000 ms; Start over sets no seek position.
            assertEquals(if (byKey) null else 60_000L, playerState().seekPosition)
            // Returns to the details page so the next round navigates to the player again.
            compose.runOnUiThread { nav.popBackStack() }
        }
    }

    @Test
    fun leavingThePlayerSavesProgressAndHistory() {
        val progress = WatchProgressManager.getInstance(context)
        val history = WatchHistoryManager.getInstance(context)
        // A player state at 1:30 of 10:00, as if playback had reached that point.
        val state = VideoPlayerState().apply { updateProgress(90_000, 600_000) }
        // Calling dispose directly stands in for the player screen leaving the composition.
        PlaybackProgressSaveDisposable(204, state, history, progress).dispose()
        assertEquals(90_000L, progress.getMovieProgress(204)?.positionMs)
        // The history is new for this test, so its first entry is the one just written.
        assertEquals(204, history.getHistory().first().contentId)
    }

    @Test
    fun listSearchButtonOpensSearch() {
        val nav = openInGraph(Screen.MoviesList.createRoute("12"))
        // Waits for the category's name, so the list screen is composed before the search button
        // is clicked.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Drama")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription(EnglishStrings.search).performClick()
        compose.waitForIdle()
        // The search button navigates to the search route.
        assertEquals(Screen.Search.route, nav.currentDestination?.route)
    }

    @Test
    fun playerOsdPausesAndPlays() {
        openPlayer()
        // The button's content description switches between Pause and Play, so each lookup finds
        // the button in its current mode.
        compose.onNodeWithContentDescription(EnglishStrings.playerPause).performClick()
        assertFalse(playerState().isPlaying)
        compose.onNodeWithContentDescription(EnglishStrings.playerPlay).performClick()
        assertTrue(playerState().isPlaying)
    }

    // ExoPlayer decodes nothing here, so the test reports the progress its loop would (1:00 of 10:00).
    @Test
    fun playerOsdForwardMovesTenSeconds() {
        openPlayer().updateProgress(60_000, 600_000)
        compose.onNodeWithContentDescription(EnglishStrings.playerForward).performClick()
        // Forward adds 10 s: 60_000 + 10_000 = 70_000.
        assertEquals(70_000L, playerState().seekPosition)
    }

    @Test
    fun playerOsdSeekBarTapSeeks() {
        openPlayer().updateProgress(60_000, 600_000)
        // The bar is the one focusable node without a click action.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.Focused) and !hasClickAction(), useUnmergedTree = true)
            .performTouchInput { click(center) }
        // Tapping the centre of the bar asks for half of 600_000 ms, which is 300_000; the 2_000
        // ms tolerance covers pixel rounding.
        assertEquals(300_000.0, playerState().seekPosition!!.toDouble(), 2_000.0)
    }

    /**
     * Filled only by openInGraph and read by playerState.
     */
    private val tables = mutableSetOf<CompositionData>()

    /** The app's navigation graph from the movie categories, then [route] opened on it. */
    private fun openInGraph(route: String): NavHostController {
        lateinit var nav: NavHostController
        show {
            // Records the root composition's data so playerState can search it.
            tables += currentComposer.compositionData
            nav = rememberNavController()
            // With inspection tables provided, each subcomposition created below also adds its
            // composition data to this set, and the player's state lives in one of those.
            CompositionLocalProvider(LocalInspectionTables provides tables) {
                SmartGoIPTVTheme {
                    CompositionLocalProvider(LocalDeviceConfiguration provides rememberDeviceConfiguration()) {
                        // Starting at the movie categories gives popBackStack a destination to
                        // fall back to.
                        SmartGoNavGraph(nav, startDestination = Screen.MoviesCategories.route)
                    }
                }
            }
        }
        // The graph is composed by the time setContent returns, so the navigation runs on the UI
        // thread right after.
        compose.runOnUiThread { nav.navigate(route) }
        return nav
    }

    /** Movie 203 playing (no saved progress, so no resume dialog) with its OSD shown. */
    private fun openPlayer(): VideoPlayerState {
        // No progress is saved for 203 in these tests, so no resume dialog covers the OSD.
        openInGraph(Screen.MoviePlayer.createRoute("203"))
        // The OSD joins once the stream is there.
        compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription(EnglishStrings.playerPause)).fetchSemanticsNodes().isNotEmpty() }
        return playerState()
    }

    /** The state the movie player hands to VideoPlayer, found among the composition's remembered values. */
    private fun playerState(): VideoPlayerState {
        // Depth-first search: a group's own slot values are checked first, then its child groups,
        // and the first VideoPlayerState found wins.
        fun find(data: CompositionData): VideoPlayerState? = data.compositionGroups.firstNotNullOfOrNull { group ->
            group.data.firstOrNull { it is VideoPlayerState } as VideoPlayerState? ?: find(group)
        }
        // firstNotNullOf throws if no table holds the state, for example when the player has not
        // been composed yet.
        return tables.toList().firstNotNullOf { find(it) }
    }

    /** Adds the paging movies to the running stand-in's catalogue around [block], then drops them. */
    private fun withExtraMovies(categoryId: Int, block: () -> Unit) {
        val extra = (1..499).map { n ->
            JsonObject().apply {
                addProperty("id", 5000 + n); addProperty("displayName", if (n == 499) "Last Reel" else "Filler $n")
                addProperty("rating", if (n == 499) "9.9" else "5.0"); addProperty("category_id", categoryId)
            }
        }
        TestBackend.withStandInData("movies" to extra, block = block)
    }

    /** One Play, without and then with a resume point, while the details answer after the stream: one VLC start each. */
    @Test
    fun withVlcForMoviesOnePlayOpensOneVlcPlayerWithTitleStreamAndResumePoint() {
        val nav = compose.showGraph(Screen.Settings.route)
        // The graph shown by showGraph uses French strings, so its labels are looked up in
        // FrenchStrings.
        compose.onNodeWithText(FrenchStrings.settingsPlayback).performClick()
        // The second engine choice is the movies'.
        compose.onAllNodesWithText(FrenchStrings.playerEngineVlc)[1].performClick()
        // A shadow of the application, which records activities started from it.
        val app = shadowOf(context as android.app.Application)
        for (resumeMs in listOf(0L, 60_000L)) {
            // Round one has no saved point; round two saves 1:00 of 10:00, so the resume dialog
            // appears only in round two.
            if (resumeMs > 0) WatchProgressManager.getInstance(context).saveMovieProgress(203, resumeMs, 600_000)
            TestBackend.withSlowMovieDetails {
                compose.runOnUiThread { nav.navigate(Screen.MoviePlayer.createRoute("203")) }
                if (resumeMs > 0) compose.awaitText(FrenchStrings.movieResume)
                if (resumeMs > 0) compose.onNodeWithText(FrenchStrings.movieResume).performClick()
                // Waits for VLC to start, which may happen before the slow details reply arrives.
                compose.awaitUntil { app.peekNextStartedActivity() != null }
            }
            // nextStartedActivity also removes the intent from the shadow's record, so the null
            // check below means no second start.
            val started = app.nextStartedActivity
            assertEquals(VlcPlayerActivity::class.java.name, started.component?.className)
            assertTrue("/media/movie/203.m3u8" in started.getStringExtra("video_url").orEmpty())
            assertEquals("Quiet Rooms", started.getStringExtra("title"))
            // A default of -1 tells a missing extra apart from an explicit 0.
            assertEquals(resumeMs, started.getLongExtra("resume_position", -1))
            // The player's header shows the title once the details are in.
            compose.awaitText("Quiet Rooms")
            // Even after the late details arrive, no second VLC start is recorded.
            assertNull(app.peekNextStartedActivity())
            // Leaves the player so the next round opens it again.
            compose.runOnUiThread { nav.popBackStack() }
        }
    }
}
