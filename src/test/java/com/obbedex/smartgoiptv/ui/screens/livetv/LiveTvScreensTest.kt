package com.obbedex.smartgoiptv.ui.screens.livetv

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obbedex.smartgoiptv.data.AppSettingsManager
import com.obbedex.smartgoiptv.data.HostConfigManager
import com.obbedex.smartgoiptv.data.cache.AppCache
import com.obbedex.smartgoiptv.data.repository.AuthRepository
import com.obbedex.smartgoiptv.network.NetworkModule
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

/**
 * The backend stand-in, started once and signed in as "demo": NetworkModule builds its Retrofit
 * and token store once per run. Its data is the stand-in's file plus a category "Paged" of 501
 * channels, enough for a second page of the app's 500-channel pages.
 */
internal object LiveTvBackend {
    private val stub: BackendStub by lazy {
        val data = JsonParser.parseString(File("stubs/backend/data.json").readText()).asJsonObject
        data.getAsJsonArray("live_categories").add(JsonObject().apply { addProperty("id", 5); addProperty("name", "Paged") })
        val channels = data.getAsJsonArray("channels")
        (1..501).forEach { n ->
            channels.add(JsonObject().apply { addProperty("id", 5000 + n); addProperty("name", "Paged $n"); addProperty("category_id", 5) })
        }
        val file = File.createTempFile("livetv", ".json").apply { deleteOnExit(); writeText(data.toString()) }
        val context = ApplicationProvider.getApplicationContext<Context>()
        BackendStub(file).apply {
            start()
            NetworkModule.initialize(context)
            HostConfigManager.getInstance(context).save(baseUrl, "system", emptyList())
            NetworkModule.liveTvApi
            runBlocking { AuthRepository(context).login("demo", "demo1234") }
        }
    }

    /** The signed-in stand-in, with the app's caches emptied. */
    fun start(): BackendStub {
        NetworkModule.initialize(ApplicationProvider.getApplicationContext())
        return stub.also { AppCache.clearAll() }
    }
}

internal fun ComposeTestRule.waitForText(text: String) =
    waitUntil(15_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** The Live TV screens against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LiveTvScreensTest {
    @get:Rule
    val compose = createComposeRule()
    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = LiveTvBackend.start()
    }

    @Test
    fun categoriesShowTheStandInsAndAClickReportsTheId() {
        var clicked: String? = null
        compose.setContent {
            LiveTvCategoriesScreen({}, { clicked = it }, {}, {}, {}, {}, {}, {})
        }
        compose.waitForText("Sports")
        compose.onNodeWithText("News").performClick()
        assertEquals("1", clicked)
    }

    @Test
    fun channelListShowsTheCategoryAndLoadsTheNextPage() {
        compose.setContent { LiveTvChannelListScreen("5", {}, {}, {}, {}) }
        compose.waitForText("Paged 1")
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(499)
        // Page 2 holds the 501st channel alone.
        compose.waitUntil(15_000) {
            runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToIndex(500) }.isSuccess
        }
        compose.waitForText("Paged 501")
    }

    @Test
    fun livePlayerHandsTheChannelsStreamUrlToThePlayer() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppSettingsManager.getInstance(app).playerLive = "vlc"
        compose.setContent { LiveTvPlayerScreen(rememberNavController(), "101", {}) }
        compose.waitUntil(15_000) { shadowOf(app).peekNextStartedActivity() != null }
        val started = shadowOf(app).nextStartedActivity
        assertEquals("${backend.vpnBaseUrl}media/live/101.m3u8", started.getStringExtra("video_url"))
        assertEquals(true, started.getBooleanExtra("is_live", false))
    }

    @Test
    fun epgShowsTheStandInsProgrammesForAChannel() {
        compose.setContent { EpgScreen({}, {}) }
        compose.waitForText("World News 24")
        compose.waitForText("Night News")
    }
}
